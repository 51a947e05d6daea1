/*
 * Checks the app's start-up as Android launches it from the manifest. The splash image is shown
 * until resume, and both sub-plugins answer their channels until the activity is destroyed. It
 * also checks the orientation request and that FlutterSdkPlugin passes each lifecycle callback to
 * every sub-plugin in list order.
 */
package com.tordaro.yunke;

import static com.tordaro.yunke.RunningApp.CCLIVE;
import static com.tordaro.yunke.RunningApp.NOT_IMPLEMENTED;
import static com.tordaro.yunke.RunningApp.SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tordaro.flutter_sdk.BasePlugin;
import com.tordaro.flutter_sdk.FlutterSdkPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsSplashThenFlutterAndBothSubPluginsAnswerUntilDestroy() throws Exception {
        RunningApp app = new RunningApp();
        // Right after create, the first child of the content view is the splash ImageView, and its
        // launch image must have loaded.
        assertTrue(((ImageView) app.shown()).getDrawable() != null);
        app.controller.start().resume();
        // After resume the splash has given way to the Flutter view, which the stub makes a
        // FrameLayout.
        assertTrue(app.shown() instanceof FrameLayout);

        Map<String, Object> keys = RunningApp.map("appId", "app", "appKey", "key");
        assertEquals(true, app.call(CCLIVE, "initEngine", keys));
        assertTrue((Long) app.call(SYSTEM, "total_memory", null) > 0);
        // Each channel replies notImplemented to a method it does not handle.
        assertEquals(NOT_IMPLEMENTED, app.call(CCLIVE, "destroy", null));
        assertEquals(NOT_IMPLEMENTED, app.call(SYSTEM, "battery", null));

        app.controller.pause().stop().destroy();
        // Once the activity is destroyed, the live channel still replies, but initEngine answers
        // false.
        assertEquals(false, app.call(CCLIVE, "initEngine", keys));
    }

    @Test
    public void portraitIsAskedForOnlyWhenStartedInAnotherOrientation() throws Exception {
        // With the default qualifiers no orientation is requested. Once started in landscape, the
        // activity asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                new RunningApp().activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                new RunningApp().activity.getRequestedOrientation());
    }

    @Test
    public void everyCallbackReachesEverySubPluginInListOrder() throws Exception {
        List<String> calls = new ArrayList<>();
        List<BasePlugin> recorders = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            // Each recorder is a dynamic proxy that logs its name and the callback's name for any
            // interface method. The proxy ignores the Boolean that add returns, because every
            // callback returns void.
            recorders.add((BasePlugin) Proxy.newProxyInstance(BasePlugin.class.getClassLoader(),
                    new Class<?>[]{BasePlugin.class}, (proxy, method, args) -> calls.add(name + ":" + method.getName())));
        }
        FlutterSdkPlugin plugin = new FlutterSdkPlugin();
        // Reflection swaps the private sub-plugin list for the two recorders, so only they receive
        // the forwarded calls.
        Field list = FlutterSdkPlugin.class.getDeclaredField("mPlugins");
        list.setAccessible(true);
        list.set(plugin, recorders);

        // Null bindings are enough here, because the recorders never read their arguments.
        plugin.onAttachedToEngine(null);
        plugin.onAttachedToActivity(null);
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(null);
        plugin.onDetachedFromActivity();
        plugin.onDetachedFromEngine(null);

        List<String> expected = new ArrayList<>();
        for (String callback : new String[]{"onAttachedToEngine", "onAttachedToActivity",
                "onDetachedFromActivityForConfigChanges", "onReattachedToActivityForConfigChanges",
                "onDetachedFromActivity", "onDetachedFromEngine"}) {
            expected.addAll(Arrays.asList("first:" + callback, "second:" + callback));
        }
        // Each callback must reach "first" before "second", with the callbacks in the order they
        // were made.
        assertEquals(expected, calls);
    }
}
