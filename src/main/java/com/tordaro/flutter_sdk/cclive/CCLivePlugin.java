/*
 * Connects Dart to the CC live engine: Dart calls initEngine, then loginRoom and logoutRoom over a
 * method channel. Each call replies true or false instead of raising a channel error. The engine
 * sits in a static field, so every instance shares it and getLiveEngine can return it. Logging
 * into a room makes this object the engine's callback; most callbacks only log, a stopped stream
 * is stopped on the engine, and added streams go to Dart as a list of ids. initEngine works only
 * while an activity is attached.
 */
package com.tordaro.flutter_sdk.cclive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cc.live.sdk.CCLiveEngine;
import com.cc.live.sdk.CCStreamInfo;
import com.cc.live.sdk.CCStreamStatus;
import com.cc.live.sdk.ICCLiveCallback;
import com.cc.live.util.LogUtils;
import com.tordaro.flutter_sdk.BasePlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges the CC live SDK to Dart over the "com.tordaro.flutter_sdk/cclive" channel. It also
 * receives the engine callbacks for any room it logs into.
 */
public class CCLivePlugin implements BasePlugin, MethodChannel.MethodCallHandler, ICCLiveCallback {

    private static final String TAG = "CCLivePlugin";
    private MethodChannel mChannel;
    /**
     * Static, so a later initEngine replaces the engine for all instances and for callers of
     * getLiveEngine. It is null until initEngine succeeds, and loginRoom and logoutRoom check it
     * before use.
     */
    private static CCLiveEngine mLiveEngine;
    private Activity mActivity;
    private String mAppId;
    private String mAppKey;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this plugin.
     * Engine callbacks post through it so channel calls run on that thread and not on whatever
     * thread the engine calls back on.
     */
    private Handler mHandler = new Handler();

    private static final String INIT_ENGINE = "initEngine";
    private static final String LOGIN_ROOM = "loginRoom";
    private static final String LOGOUT_ROOM = "logoutRoom";
    //native to flutter
    private static final String NATIVE_TO_FLUTTER_ON_STREAM_ADDED = "onStreamAddedCallback";
    private static final String DESTROY = "destroy";


    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        Log.d(TAG, "attach插件");
        BinaryMessenger messenger = binding.getBinaryMessenger();
        // Registers a platform view factory under its own view type string, which Dart must use
        // exactly to embed the view. The factory gets the messenger and null as its second
        // argument.
        binding.getPlatformViewRegistry().
                registerViewFactory("com.tordaro.flutter_sdk/cclivesurfaceview", new CCLiveSurfaceViewFactory(messenger, null));
        mChannel = new MethodChannel(binding.getBinaryMessenger(), "com.tordaro.flutter_sdk/cclive");
        mChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.d(TAG, "flutter to native " + call.method);
        // Unknown method names answer notImplemented, so Dart sees a MissingPluginException rather
        // than a false reply.
        switch (call.method) {
            case LOGIN_ROOM:
                loginRoom(call, result);
                break;
            case LOGOUT_ROOM:
                logoutRoom(call, result);
                break;
            case INIT_ENGINE:
                initEngine(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void logoutRoom(MethodCall call, MethodChannel.Result result) {
        try {
            if (mLiveEngine == null) {
                Log.d(TAG, "liveEngine为空或者初始化失败");
                result.success(false);
                return;
            }
            mLiveEngine.logoutRoom();
            result.success(true);
        } catch (Throwable e) {
            // Any exception, from the engine or elsewhere, is reported to Dart as false and not as
            // a channel error, so Dart cannot tell it apart from a missing engine.
            result.success(false);
            LogUtils.d(TAG, "logoutRoom#" + e);
        }
    }

    private void loginRoom(MethodCall call, MethodChannel.Result result) {
        try {
            if (mLiveEngine == null) {
                Log.d(TAG, "liveEngine为空或者初始化失败");
                result.success(false);
                return;
            }
            // Expects a map with String roomId, int role and String uid. A missing role fails when
            // unboxed to int, and an argument that is not a map fails the cast; both end in the
            // catch below with a false reply.
            Map<String, Object> arguments = (Map<String, Object>) call.arguments;
            String roomId = (String) arguments.get("roomId");
            int role = (int) arguments.get("role");
            String uid = (String) arguments.get("uid");
            // Passing this makes the plugin the room's callback. The true reply below only means
            // the request reached the engine, because the login outcome arrives later in
            // onLoginCallback.
            mLiveEngine.loginRoom(roomId, uid, role, this);
            result.success(true);
        } catch (Throwable e) {
            result.success(false);
            LogUtils.d(TAG, "loginRoom失败#" + e);
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Stored so initEngine can reach the Application. Until this runs, initEngine replies
        // false.
        mActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {
        // Cleared on detach, so a later initEngine also replies false. The existing static engine
        // is left in place.
        mActivity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }

    private void initEngine(MethodCall call, MethodChannel.Result result) {
        try {
            // Reads appId and appKey from a HashMap and keeps both in fields. A null mActivity or
            // bad arguments land in the catch.
            HashMap arguments = (HashMap) call.arguments;
            mAppId = (String) arguments.get("appId");
            mAppKey = (String) arguments.get("appKey");
            // Each call builds a new engine from the Application context and overwrites the static
            // reference, so calling initEngine again replaces the engine that every caller sees.
            mLiveEngine = CCLiveEngine.initEngin(mActivity.getApplication(), mAppId, mAppKey);
            result.success(true);
        } catch (Throwable e) {
            LogUtils.d(TAG, "初始化失败#" + e);
            result.success(false);
        }
    }

    @Override
    public void onLoginCallback(int code, int quality) {
        // Code 0 means login succeeded; any other code is only logged.
        if (code == 0) {
            Log.d(TAG, "登录成功");
        } else {
            Log.d(TAG, "登陆失败" + code);
        }
    }

    @Override
    public void onLogoutCallback(int code) {
        if (code == 0) {
            Log.d(TAG, "登出成功");
        } else {
            Log.d(TAG, "登出失败" + code);
        }
    }

    @Override
    public void onStreamPublishedCallback(String streamid, int code) {
        if (code == 0) {
            Log.d(TAG, "推流成功：" + streamid);
        } else {
            Log.d(TAG, "推流失败" + code);
        }
    }

    @Override
    public void onBannedByServerCallback() {
        Log.d(TAG, "onBannedByServerCallback");
    }

    @Override
    public void onPublishStreamStoppedCallback(String streamid, int reason) {
        Log.d(TAG, "onPublishStreamStoppedCallback");
    }

    @Override
    public void onStreamPlayCallback(String streamid, int code) {
        Log.d(TAG, "onStreamPlayCallback");
    }

    @Override
    public void onPlayStreamStoppedCallback(String streamId, int reason) {
        Log.d(TAG, "onPlayStreamStoppedCallback");
        // Stops the stream the engine reports as stopped. This is the only engine callback here
        // that acts on the engine.
        mLiveEngine.stopPlayStream(streamId);
    }

    @Override
    public void onStreamRemovedCallback(CCStreamInfo[] streamInfo) {
        Log.d(TAG, "onStreamRemovedCallback");
    }

    @Override
    public void onPlayStreamStatusCallback(String streamId, CCStreamStatus status) {
        Log.d(TAG, "onPlayStreamStatusCallback");
    }

    @Override
    public void onPublishStreamStatusCallback(String streamId, CCStreamStatus status) {
        Log.d(TAG, "onPublishStreamStatusCallback");
    }

    @Override
    public void onPlayStreamFirstVideoCallback(String uId) {
        Log.d(TAG, "onPlayStreamFirstVideoCallback");
    }

    @Override
    public void onPlayStreamFirstAudioCallback(String uId) {
        Log.d(TAG, "onPlayStreamFirstAudioCallback");

    }


    @Override
    public void onStreamAddedCallback(CCStreamInfo[] streamInfo) {
        Log.d(TAG, "onStreamAddedCallback");
        List<String> streams = new ArrayList<>();
        // A null array yields an empty list, so Dart still receives the callback, with no ids.
        if (streamInfo != null) {
            for (CCStreamInfo ccStreamInfo : streamInfo) {
                streams.add(ccStreamInfo.streamId);
            }
        }
        // Only stream ids cross the channel, in array order; for example, added streams A and B
        // arrive in Dart's onStreamAddedCallback as [A, B], on the handler's thread.
        mHandler.post(() -> mChannel.invokeMethod(NATIVE_TO_FLUTTER_ON_STREAM_ADDED, streams));
    }

    @Override
    public void onMixStreamCallback(int i) {
        Log.d(TAG, "onMixStreamCallback");
    }

    @Override
    public void onStreamVideoSizeChange(String streamId, int videoWidth, int videoHeight) {
        Log.d(TAG, "onStreamVideoSizeChange");
    }

    @Override
    public void onScreenShotsCallBack(Bitmap bitmap) {
        Log.d(TAG, "onScreenShotsCallBack");
    }

    @Override
    public void onConnectionLost() {
        Log.d(TAG, "onConnectionLost");
    }

    @Override
    public void onReConnecting() {
        Log.d(TAG, "onReConnecting");
    }

    @Override
    public void onReconnectServerSucceed() {
        Log.d(TAG, "onReconnectServerSucceed");
    }

    @Override
    public void onReconnectServerFailed() {
        Log.d(TAG, "onReconnectServerFailed");
    }

    @Override
    public void onPublishReConnecting(String streamId) {
        Log.d(TAG, "onPublishReConnecting");
    }

    @Override
    public void onPublishReConnectSucceed(String streamId) {
        Log.d(TAG, "onPublishReConnectSucceed");
    }

    @Override
    public void onPlayStreamReConnecting(String streamId) {
        Log.d(TAG, "onPlayStreamReConnecting");
    }

    @Override
    public void onPlaySteamReConnectSucceed(String streamId) {
        Log.d(TAG, "onPlaySteamReConnectSucceed");
    }

    @Override
    public void onConnectStateCallBack(int state) {
        Log.d(TAG, "onConnectStateCallBack");
    }

    @Override
    public void onCustomMsgReceiveCallBack(String senderId, String message, int type) {
        Log.d(TAG, "onCustomMsgReceiveCallBack");
    }

    @Override
    public void onUserMuteAudio(String uId, boolean muted) {
        Log.d(TAG, "onUserMuteAudio");
    }

    @Override
    public void onUserMuteVideo(String uId, boolean muted) {
        Log.d(TAG, "onUserMuteVideo");
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        Log.d(TAG, "onAudioRouteChanged");
    }


    /**
     * Gives other code the shared static engine, or null before a successful initEngine.
     */
    public static CCLiveEngine getLiveEngine() {
        return mLiveEngine;
    }
}
