// Stand-in for the Flutter Android embedding (served by no registry here): the members this app calls.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** Shown by FlutterActivity until Flutter is ready. */
public interface SplashScreen {
    View createSplashView(Context context, Bundle savedInstanceState);

    void transitionToFlutter(Runnable onTransitionComplete);
}
