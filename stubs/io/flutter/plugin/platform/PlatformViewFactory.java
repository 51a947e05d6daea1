// Stand-in for Flutter's platform views (served by no registry here): the members this app calls.
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
