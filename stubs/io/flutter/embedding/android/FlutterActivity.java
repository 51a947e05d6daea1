// Stand-in for the Flutter Android embedding (served by no registry here): the host's part that
// starts the engine and the app's plug-ins, shows the splash screen, then the Flutter view.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformView;

public class FlutterActivity extends Activity {
    private static final String TAG = "FlutterActivity";
    private FlutterEngine flutterEngine;
    private SplashScreen splashScreen;
    /** The Flutter view: a plain container, where platform views go. */
    private FrameLayout flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FrameLayout(this);
        splashScreen = provideSplashScreen();
        setContentView(splashScreen != null ? splashScreen.createSplashView(this, savedInstanceState) : flutterView);
        flutterEngine = new FlutterEngine(this);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Plug-ins were not registered", e);
        }
        flutterEngine.getPlugins().attachToActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashScreen != null) {
            SplashScreen shown = splashScreen;
            splashScreen = null;
            shown.transitionToFlutter(() -> setContentView(flutterView));
        }
    }

    @Override
    protected void onDestroy() {
        flutterEngine.getPlugins().detachFromActivity();
        flutterEngine.destroy();
        super.onDestroy();
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Dart's side: has a registered view type created and puts its view into the Flutter view. */
    public PlatformView createPlatformView(String viewType, int viewId, Object args) {
        PlatformView view = flutterEngine.getPlatformViewRegistry().getFactory(viewType).create(this, viewId, args);
        flutterView.addView(view.getView());
        return view;
    }
}
