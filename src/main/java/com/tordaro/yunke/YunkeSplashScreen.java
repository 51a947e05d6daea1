package com.tordaro.yunke;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.flutter.embedding.android.SplashScreen;

/**
 * Shows the launch image until Flutter is ready, then gives way at once.
 */
public class YunkeSplashScreen implements SplashScreen {

    @Override
    public View createSplashView(Context context, Bundle savedInstanceState) {
        ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.launch_image);
        return view;
    }

    @Override
    public void transitionToFlutter(Runnable onTransitionComplete) {
        onTransitionComplete.run();
    }
}
