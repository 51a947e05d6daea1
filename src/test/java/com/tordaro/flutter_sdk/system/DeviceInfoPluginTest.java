/*
 * Calls the system channel's device queries against the host machine under Robolectric. It checks
 * that memory figures come in kilobytes, that the CPU rate is a fraction, that the net delay falls
 * within a range, that exit_process kills the app's process, and what the shell helper returns.
 */
package com.tordaro.flutter_sdk.system;

import static com.tordaro.yunke.RunningApp.SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.tordaro.yunke.RunningApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPluginTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
        app.controller.start().resume();
    }

    @Test
    public void memoryQueriesAnswerInKilobytes() throws Exception {
        String firstLine;
        // The expected total comes from the host's own /proc/meminfo, whose first line holds total
        // memory in kB. Stripping every non-digit leaves just that number.
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            firstLine = meminfo.readLine();
        }
        assertEquals(Long.parseLong(firstLine.replaceAll("\\D+", "")), app.call(SYSTEM, "total_memory", null));

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 2147483648 bytes are set as available memory; divided by 1024 that is 2097152 kB.
        memoryInfo.availMem = 2147483648L;
        shadowOf((ActivityManager) app.activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        assertEquals(2097152L, app.call(SYSTEM, "available_memory", null));
    }

    @Test
    public void cpuRateIsABusyFraction() throws Exception {
        double rate = (Double) app.call(SYSTEM, "cpu_rate", null);
        assertTrue(rate >= 0 && rate <= 1);
    }

    @Test
    public void netDelayIsThePingAverage() throws Exception {
        long delay = (Long) app.call(SYSTEM, "net_delay", null);
        assertTrue(delay >= 0 && delay < 9999);
    }

    @Test
    public void exitProcessKillsTheAppsProcess() throws Exception {
        // A real host process stands in for the app: ShadowProcess makes myPid report its pid, so
        // exit_process targets it.
        Process appProcess = new ProcessBuilder("sleep", "60").start();
        ShadowProcess.setPid((int) appProcess.pid());
        assertNotEquals(0, android.os.Process.myPid());
        assertEquals(true, app.call(SYSTEM, "exit_process", null));
        // Waits up to 10 s for the process to end; waitFor gives false if it is still running.
        assertTrue(appProcess.waitFor(10, TimeUnit.SECONDS));
        assertFalse(appProcess.isAlive());
        // This JVM outlived the shell, as the app does without root, so the fallback must run.
        assertTrue(ShadowProcess.wasKilled((int) appProcess.pid()));
    }

    @Test
    public void shellRunsCommandsAndSkipsEmptyOnes() {
        // The outputs of the commands are joined in order, and the empty command adds nothing. A
        // null array gives an empty string.
        assertEquals("a\nb\n", ShellUtils.exec(new String[]{"echo a", "", "echo b"}, false));
        assertEquals("", ShellUtils.exec((String[]) null, false));
    }
}
