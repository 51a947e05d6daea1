/*
 * Drives SipHandleTimeoutHandler on Robolectric's paused main looper, moving its virtual clock to
 * see when the callback runs. It fires once at exactly its delay, fires again after a no-argument
 * start that reuses that delay, and never fires after stop.
 */
package com.belrozo.videobox.view.sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SipHandleTimeoutHandlerTest {
    private int timeouts;
    private final SipHandleTimeoutHandler handler = new SipHandleTimeoutHandler(() -> timeouts++);
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Test
    public void timeoutFiresOnceAfterItsDelayAndStartReusesIt() {
        handler.start(500);
        // At 499 ms, one short of the 500 ms delay, nothing has fired; the next 1 ms reaches 500
        // and fires it once.
        looper.idleFor(Duration.ofMillis(499));
        assertEquals(0, timeouts);
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(1, timeouts);

        handler.start();
        looper.idleFor(Duration.ofMillis(499));
        assertEquals(1, timeouts);
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(2, timeouts);
        // Two more minutes pass with no third firing, so a timeout does not repeat by itself.
        looper.idleFor(Duration.ofMinutes(2));
        assertEquals(2, timeouts);
    }

    @Test
    public void stopCancelsThePendingTimeout() {
        handler.start(500);
        handler.stop();
        looper.idleFor(Duration.ofMinutes(2));
        assertEquals(0, timeouts);
    }
}
