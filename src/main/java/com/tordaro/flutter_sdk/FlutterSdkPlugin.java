/*
 * Fans out every Flutter engine and activity lifecycle callback to a fixed list of sub-plugins, so
 * each sub-plugin registers its own channels and tracks the activity itself. Callbacks reach the
 * sub-plugins in list order, and this class keeps no state besides that list.
 */
package com.tordaro.flutter_sdk;

import androidx.annotation.NonNull;

import com.tordaro.flutter_sdk.cclive.CCLivePlugin;
import com.tordaro.flutter_sdk.system.DeviceInfoPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.List;

public class FlutterSdkPlugin implements FlutterPlugin, ActivityAware {

    private static final String TAG = "FlutterSdkPlugin";
    /**
     * Built with double-brace initialization, which creates an anonymous ArrayList subclass and
     * fills it at construction. The live bridge always gets each callback before the device info
     * handler. A new sub-plugin only has to be added here to receive every lifecycle event.
     */
    private List<BasePlugin> mPlugins = new ArrayList<BasePlugin>() {{
        add(new CCLivePlugin());
        add(new DeviceInfoPlugin());
    }};

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        for (BasePlugin basePlugin : mPlugins) {
            basePlugin.onAttachedToEngine(binding);
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        for (BasePlugin basePlugin : mPlugins) {
            basePlugin.onAttachedToActivity(binding);
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        for (BasePlugin basePlugin : mPlugins) {
            basePlugin.onDetachedFromActivityForConfigChanges();
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        for (BasePlugin basePlugin : mPlugins) {
            basePlugin.onReattachedToActivityForConfigChanges(binding);
        }
    }

    @Override
    public void onDetachedFromActivity() {
        for (BasePlugin basePlugin : mPlugins) {
            basePlugin.onDetachedFromActivity();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        for (BasePlugin basePlugin : mPlugins) {
            basePlugin.onDetachedFromEngine(binding);
        }
    }
}
