/*
 * Runs the app once from end to end and prints each step instead of asserting. The steps are the
 * splash and then the Flutter view, the system queries, a live room where a platform view plays a
 * guest's stream, and a SIP timeout that fires once and is then stopped before it can fire again.
 */
package com.tordaro.yunke;

import static com.tordaro.yunke.RunningApp.CCLIVE;
import static com.tordaro.yunke.RunningApp.SYSTEM;
import static com.tordaro.yunke.RunningApp.map;
import static com.tordaro.yunke.RunningApp.otherClient;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.belrozo.videobox.view.sip.SipHandleTimeoutHandler;
import com.cc.live.sdk.CCLiveEngine;
import com.tordaro.flutter_sdk.cclive.CCLivePlugin;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command: launches the app under Robolectric and plays Dart's side. Left out
 * of the test run; run it with {@code mvn -B -q test -Dtest=AppExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() throws Exception {
        RunningApp app = new RunningApp();
        // The activity is only created at this point, so the splash image is still shown.
        System.out.println("MainActivity created, showing " + app.shown().getClass().getSimpleName());
        app.controller.start().resume();
        System.out.println("MainActivity resumed, showing " + app.shown().getClass().getSimpleName());
        // Prints every message the plug-in sends to Dart on the live channel instead of checking
        // it.
        app.messenger().setDartHandler(CCLIVE, (call, result) ->
                System.out.println("Dart received " + call.method + " " + call.arguments));

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // With 2 GiB available, available_memory should print 2097152 kB.
        memoryInfo.availMem = 2147483648L;
        shadowOf((ActivityManager) app.activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // "battery" is in the list even though the channel answers it with notImplemented, as
        // AppStartTest checks.
        for (String method : new String[]{"total_memory", "available_memory", "cpu_rate", "net_delay", "battery"}) {
            System.out.println(SYSTEM + " " + method + " -> " + app.call(SYSTEM, method, null));
        }

        System.out.println(CCLIVE + " initEngine -> "
                + app.call(CCLIVE, "initEngine", map("appId", "app", "appKey", "key")));
        System.out.println(CCLIVE + " loginRoom -> "
                + app.call(CCLIVE, "loginRoom", map("roomId", "room-1", "role", 1, "uid", "me")));

        // The guest joins after "me", so the stub reports the guest's stream to the plug-in, and
        // idling lets that message reach the printing Dart handler.
        CCLiveEngine guest = otherClient("room-1", "guest");
        shadowOf(Looper.getMainLooper()).idle();
        PlatformView view = app.activity.createPlatformView(
                "com.tordaro.flutter_sdk/cclivesurfaceview", 1, map("streamId", "guest"));
        System.out.println("live view " + view.getView().getClass().getSimpleName() + " playing guest: "
                + CCLivePlugin.getLiveEngine().isPlayingStream("guest"));
        // Once the guest leaves, the plug-in's engine should no longer play its stream, so the
        // next line prints false.
        guest.logoutRoom();
        System.out.println("guest left, still playing guest: " + CCLivePlugin.getLiveEngine().isPlayingStream("guest"));
        // The stream has already stopped; the stub's stopPlayStream only removes it from a set, so
        // a second stop changes nothing.
        view.dispose();
        System.out.println(CCLIVE + " logoutRoom -> " + app.call(CCLIVE, "logoutRoom", null));

        SipHandleTimeoutHandler timeout = new SipHandleTimeoutHandler(
                () -> System.out.println("call timed out after 5 s"));
        timeout.start(5_000);
        // Exactly 5 s pass, which reaches the delay, so the timeout fires and prints once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // start() with no argument restarts the timeout with the 5 s used before. stop cancels it
        // before any time passes, so the next 10 s print nothing.
        timeout.start();
        timeout.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("stopped before its delay, the timeout did not fire again");
        // Ends the activity's lifecycle; the Flutter stub's onDestroy detaches the plug-ins and
        // destroys the engine.
        app.controller.pause().stop().destroy();
        System.out.println("MainActivity destroyed");
    }

}
