/*
 * Runs a one-shot call timeout on this Handler's queue: start posts a delayed MSG_TIMEOUT, stop
 * removes pending ones, and on delivery the UIHandle, if still reachable, is told the call timed
 * out.
 */
package com.belrozo.videobox.view.sip;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SipHandleTimeoutHandler extends Handler {
    private static final String TAG = "SipHandleTimeoutHandler";
    public static final int MSG_TIMEOUT = 0;
    /**
     * Held weakly so a pending timeout does not keep the callback object alive.
     */
    private WeakReference<UIHandle> uiHandle;
    public long TIMEOUT_MILLIS;

    public SipHandleTimeoutHandler(UIHandle uiHandle) {
        this.uiHandle = new WeakReference<>(uiHandle);
        this.TIMEOUT_MILLIS = 60000L;
    }

    public SipHandleTimeoutHandler(UIHandle uiHandle, long timeoutMillis) {
        this.uiHandle = new WeakReference<>(uiHandle);
        this.TIMEOUT_MILLIS = timeoutMillis;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIMEOUT:
                // If the callback was collected before the delay elapsed, the timeout is silently
                // dropped.
                if (this.uiHandle.get() != null) {
                    this.uiHandle.get().handleCallOnTimeout();
                }
            default:
        }
    }

    public void start(long millis) {
        // Overwrites the stored delay, so later start() calls reuse it.
        this.TIMEOUT_MILLIS = millis;
        this.sendEmptyMessageDelayed(MSG_TIMEOUT, this.TIMEOUT_MILLIS);
    }

    public void start() {
        this.sendEmptyMessageDelayed(MSG_TIMEOUT, this.TIMEOUT_MILLIS);
    }

    public void stop() {
        this.removeMessages(MSG_TIMEOUT);
    }

    public interface UIHandle {
        void handleCallOnTimeout();
    }
}
