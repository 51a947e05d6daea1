package com.tordaro.flutter_sdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;

/**
 * A sub-plugin of FlutterSdkPlugin: it receives every engine and activity lifecycle callback.
 */
public interface BasePlugin extends FlutterPlugin, ActivityAware {
}
