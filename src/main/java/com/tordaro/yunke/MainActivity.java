/*
 * Flutter host activity that forces portrait orientation after creation and supplies its own
 * splash screen to the Flutter embedding.
 */
package com.tordaro.yunke;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.SplashScreen;

public class MainActivity extends FlutterActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = getResources().getConfiguration().orientation;
        // Orientation is requested only when the current configuration is not already portrait,
        // such as landscape or undefined.
        if (Configuration.ORIENTATION_PORTRAIT != orientation) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public SplashScreen provideSplashScreen() {
        return new YunkeSplashScreen();
    }
}
