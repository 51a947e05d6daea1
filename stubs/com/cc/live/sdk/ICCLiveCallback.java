// Stand-in for the live-video SDK (its maker's media servers can't be had here): what the engine
// reports to the room's callback.
package com.cc.live.sdk;

import android.graphics.Bitmap;

public interface ICCLiveCallback {
    void onLoginCallback(int code, int quality);

    void onLogoutCallback(int code);

    void onStreamPublishedCallback(String streamid, int code);

    void onBannedByServerCallback();

    void onPublishStreamStoppedCallback(String streamid, int reason);

    void onStreamPlayCallback(String streamid, int code);

    void onPlayStreamStoppedCallback(String streamId, int reason);

    void onStreamRemovedCallback(CCStreamInfo[] streamInfo);

    void onPlayStreamStatusCallback(String streamId, CCStreamStatus status);

    void onPublishStreamStatusCallback(String streamId, CCStreamStatus status);

    void onPlayStreamFirstVideoCallback(String uId);

    void onPlayStreamFirstAudioCallback(String uId);

    void onStreamAddedCallback(CCStreamInfo[] streamInfo);

    void onMixStreamCallback(int i);

    void onStreamVideoSizeChange(String streamId, int videoWidth, int videoHeight);

    void onScreenShotsCallBack(Bitmap bitmap);

    void onConnectionLost();

    void onReConnecting();

    void onReconnectServerSucceed();

    void onReconnectServerFailed();

    void onPublishReConnecting(String streamId);

    void onPublishReConnectSucceed(String streamId);

    void onPlayStreamReConnecting(String streamId);

    void onPlaySteamReConnectSucceed(String streamId);

    void onConnectStateCallBack(int state);

    void onCustomMsgReceiveCallBack(String senderId, String message, int type);

    void onUserMuteAudio(String uId, boolean muted);

    void onUserMuteVideo(String uId, boolean muted);

    void onAudioRouteChanged(int routing);
}
