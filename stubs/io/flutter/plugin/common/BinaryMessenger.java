// Stand-in for Flutter's messenger (served by no registry here): carries method calls between the
// plug-ins and whoever plays Dart. Nothing is encoded to bytes; maps arrive as HashMap, as
// Flutter's standard codec hands them over.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    void setPlatformHandler(String channel, MethodChannel.MethodCallHandler handler) {
        platformHandlers.put(channel, handler);
    }

    /** Dart's side: calls a method on a channel; with no handler on it, the call is not implemented. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        dispatch(platformHandlers.get(channel), method, arguments, result);
    }

    /** Dart's side: listens for what the plug-ins invoke on a channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    void callDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        dispatch(dartHandlers.get(channel), method, arguments, result);
    }

    private static void dispatch(MethodChannel.MethodCallHandler handler, String method, Object arguments,
                                 MethodChannel.Result result) {
        if (handler == null) {
            result.notImplemented();
            return;
        }
        Object decoded = arguments instanceof Map ? new HashMap<>((Map<?, ?>) arguments) : arguments;
        handler.onMethodCall(new MethodCall(method, decoded), result);
    }
}
