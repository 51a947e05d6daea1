/*
 * Drives the live-video plug-in through its method channel and platform view, with the in-memory
 * engine stub as the server. Room calls need an engine and whole arguments, Dart hears of streams
 * that newcomers add, and a view plays its stream until it is disposed or its publisher leaves.
 * The stub keeps its rooms in a static map, so each test uses a room id of its own and members
 * from one test stay out of another's room.
 */
package com.tordaro.flutter_sdk.cclive;

import static com.tordaro.yunke.RunningApp.CCLIVE;
import static com.tordaro.yunke.RunningApp.NOT_IMPLEMENTED;
import static com.tordaro.yunke.RunningApp.map;
import static com.tordaro.yunke.RunningApp.otherClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import com.cc.live.sdk.CCLiveEngine;
import com.tordaro.yunke.RunningApp;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CCLivePluginTest {
    private static final String VIEW_TYPE = "com.tordaro.flutter_sdk/cclivesurfaceview";
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
        app.controller.start().resume();
    }

    /**
     * Sets up the engine and joins the room as uid "me" with role 1; both calls must answer true.
     */
    private void loginApp(String roomId) throws Exception {
        assertEquals(true, app.call(CCLIVE, "initEngine", map("appId", "app", "appKey", "key")));
        assertEquals(true, app.call(CCLIVE, "loginRoom", map("roomId", roomId, "role", 1, "uid", "me")));
    }

    @Test
    public void roomCallsNeedAnEngineAndWholeArguments() throws Exception {
        // There is no engine before initEngine, so room calls answer false.
        assertEquals(false, app.call(CCLIVE, "loginRoom", map("roomId", "r0", "role", 1, "uid", "me")));
        assertEquals(false, app.call(CCLIVE, "logoutRoom", null));
        assertEquals(true, app.call(CCLIVE, "initEngine", map("appId", "app", "appKey", "key")));
        // Even with an engine, a login that lacks "role" is refused with false.
        assertEquals(false, app.call(CCLIVE, "loginRoom", map("roomId", "r0", "uid", "me")));
        assertEquals(true, app.call(CCLIVE, "loginRoom", map("roomId", "r0", "role", 1, "uid", "me")));
        assertEquals(true, app.call(CCLIVE, "logoutRoom", null));
        assertEquals(NOT_IMPLEMENTED, app.call(CCLIVE, "destroy", null));
    }

    @Test
    public void dartHearsOfStreamsAddedToTheRoom() throws Exception {
        List<Object> added = new ArrayList<>();
        // Plays Dart's side of the channel: each call must be onStreamAddedCallback, and its
        // arguments are recorded.
        app.messenger().setDartHandler(CCLIVE, (call, result) -> {
            assertEquals("onStreamAddedCallback", call.method);
            added.add(call.arguments);
        });
        loginApp("r1");
        // The guest joins after "me", so the stub reports the guest's stream to the callback of
        // "me".
        otherClient("r1", "guest");
        // Runs whatever the plug-in posted to the main looper so that its message reaches the Dart
        // handler.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects one call whose argument is the list of added stream ids, here just "guest".
        assertEquals(Collections.singletonList(Collections.singletonList("guest")), added);
    }

    @Test
    public void liveViewPlaysItsStreamUntilDisposed() throws Exception {
        loginApp("r2");
        otherClient("r2", "guest");
        // Dart asks for a view with streamId "guest"; the factory starts that stream on the
        // plug-in's engine at once.
        PlatformView view = app.activity.createPlatformView(VIEW_TYPE, 1, map("streamId", "guest"));
        assertTrue(view.getView() instanceof SurfaceView);
        assertTrue(CCLivePlugin.getLiveEngine().isPlayingStream("guest"));
        view.dispose();
        assertFalse(CCLivePlugin.getLiveEngine().isPlayingStream("guest"));
    }

    @Test
    public void streamThatStopsIsNoLongerPlayed() throws Exception {
        loginApp("r3");
        CCLiveEngine guest = otherClient("r3", "guest");
        app.activity.createPlatformView(VIEW_TYPE, 1, map("streamId", "guest"));
        // The stub's logout sends stream-removed and play-stopped callbacks but does not clear the
        // stream from the playing set of "me". The next check passes only if the plug-in stops the
        // stream itself.
        guest.logoutRoom();
        assertFalse(CCLivePlugin.getLiveEngine().isPlayingStream("guest"));
    }
}
