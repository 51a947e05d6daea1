// Stand-in for Flutter's platform views (served by no registry here): the members this app calls.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
