package com.tordaro.yunke;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cc.live.sdk.CCLiveEngine;
import com.cc.live.sdk.ICCLiveCallback;
import com.tordaro.flutter_sdk.cclive.CCLivePlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The app as Android starts it from its manifest, with Dart's side played through the Flutter
 * stand-in's messenger.
 */
public class RunningApp {
    public static final String SYSTEM = "com.tordaro.flutter_sdk/system";
    public static final String CCLIVE = "com.tordaro.flutter_sdk/cclive";
    /** What a call answers when the plug-in does not implement it. */
    public static final Object NOT_IMPLEMENTED = "notImplemented";

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    /** Launches MainActivity up to created; each launch is a new process, so no live engine is left over. */
    public RunningApp() throws ReflectiveOperationException {
        Field liveEngine = CCLivePlugin.class.getDeclaredField("mLiveEngine");
        liveEngine.setAccessible(true);
        liveEngine.set(null, null);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).create();
        activity = controller.get();
    }

    /** Dart's arguments: a map of the given keys and values. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Another client in the same room, with its own engine; it ignores what it is told. */
    public static CCLiveEngine otherClient(String roomId, String uid) {
        CCLiveEngine engine = CCLiveEngine.initEngin(RuntimeEnvironment.getApplication(), "app", "key");
        engine.loginRoom(roomId, uid, 1, (ICCLiveCallback) Proxy.newProxyInstance(
                ICCLiveCallback.class.getClassLoader(), new Class<?>[]{ICCLiveCallback.class}, (p, m, a) -> null));
        return engine;
    }

    /** The view the activity shows: the splash image, then the Flutter view. */
    public View shown() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public BinaryMessenger messenger() {
        return activity.getFlutterEngine().getBinaryMessenger();
    }

    /** Calls a method as Dart does and idles the main looper until the reply arrives. */
    public Object call(String channel, String method, Object arguments) throws InterruptedException {
        Object[] reply = new Object[1];
        boolean[] replied = new boolean[1];
        messenger().callFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
                replied[0] = true;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
                replied[0] = true;
            }
        });
        long deadline = System.currentTimeMillis() + 30_000;
        while (!replied[0]) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no reply to " + method);
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply[0];
    }
}
