package com.tordaro.flutter_sdk.cclive;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.cc.live.sdk.CCLiveEngine;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Makes the "com.tordaro.flutter_sdk/cclivesurfaceview" platform views: each plays the stream
 * named by its creation argument "streamId" on the engine from CCLivePlugin.getLiveEngine(), and
 * stops it when disposed. With no engine yet the view is still made and plays nothing.
 */
public class CCLiveSurfaceViewFactory extends PlatformViewFactory {

    public CCLiveSurfaceViewFactory(BinaryMessenger messenger, View containerView) {
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        String streamId = (String) ((Map<?, ?>) args).get("streamId");
        SurfaceView surfaceView = new SurfaceView(context);
        CCLiveEngine liveEngine = CCLivePlugin.getLiveEngine();
        if (liveEngine != null) {
            liveEngine.startPlayStream(streamId, surfaceView);
        }
        return new PlatformView() {
            @Override
            public View getView() {
                return surfaceView;
            }

            @Override
            public void dispose() {
                if (liveEngine != null) {
                    liveEngine.stopPlayStream(streamId);
                }
            }
        };
    }
}
