/*
 * Answers Dart queries for total memory, available memory, CPU load and network delay, and can end
 * the app process. Each call is queued on one worker thread, so calls run one at a time in arrival
 * order, and a slow ping holds back later queries. CPU load comes from two reads of /proc/stat
 * that share the static sStatus sample. Total memory comes from /proc/meminfo, and delay from the
 * output of a ping command.
 */
package com.tordaro.flutter_sdk.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tordaro.flutter_sdk.BasePlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Answers device queries on "com.tordaro.flutter_sdk/system". All work runs on a background
 * worker, and every reply is posted back through mHandler.
 */
public class DeviceInfoPlugin implements BasePlugin, MethodChannel.MethodCallHandler {

    private static final String TAG = "DeviceInfoPlugin";
    private static final String TOTAL_MEMORY = "total_memory";
    private static final String AVAILABLE_MEMORY = "available_memory";
    private static final String CPU_RATE = "cpu_rate";
    private static final String NET_DELAY = "net_delay";
    private static final String EXIT_PROCESS = "exit_process";
    /**
     * Cached on first use by getActivityManager and shared by all instances.
     */
    private static ActivityManager mActivityManager;
    private Context mContext;
    /**
     * Holds the fields of the last /proc/stat read. getTotalCpuRate reads idletime from it right
     * after each getTotalCpuTime call, so the read has to happen first.
     */
    private static Status sStatus = new Status();
    private MethodChannel mChannel;
    /**
     * One thread and an unbounded queue, so calls never run in parallel, and this instance never
     * overwrites sStatus in the middle of a calculation.
     */
    private ExecutorService mThreadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    /**
     * Bound to the looper of the constructing thread, so results are posted from the worker thread
     * to that thread before replying.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        mChannel = new MethodChannel(binding.getBinaryMessenger(), "com.tordaro.flutter_sdk/system");
        mChannel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        mContext = binding.getActivity().getApplicationContext();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {
        // shutdownNow interrupts a running task and drops queued ones, whose Dart calls then get
        // no reply. After this, execute rejects new calls.
        mThreadPool.shutdownNow();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.d(TAG, "flutter to native " + call.method);
        mThreadPool.execute(() -> {
            Log.d(TAG, "thread:" + Thread.currentThread().getName());
            switch (call.method) {
                case TOTAL_MEMORY: {
                    long totalMemory = getTotalMemory();
                    mHandler.post(() -> result.success(totalMemory));
                    break;
                }
                case AVAILABLE_MEMORY: {
                    // Uses mContext only on the first call, while the ActivityManager is not yet
                    // cached.
                    long availableMemory = getAvailableMemory(mContext);
                    mHandler.post(() -> result.success(availableMemory));
                    break;
                }
                case CPU_RATE: {
                    double cpuRate = getTotalCpuRate();
                    mHandler.post(() -> result.success(cpuRate));
                    break;
                }
                case NET_DELAY: {
                    long delay = networkDelay();
                    mHandler.post(() -> result.success(delay));
                    break;
                }
                case EXIT_PROCESS: {
                    try {
                        // Kills this process through a root shell. When the shell cannot start
                        // or kill (no root), this process is still alive here and killProcess is
                        // the fallback. The reply is sent only if the process is still alive.
                        ShellUtils.exec("kill -9 " + android.os.Process.myPid(), true);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    mHandler.post(() -> result.success(true));
                    break;
                }
                default:
                    mHandler.post(() -> result.notImplemented());
                    break;

            }
        });
    }

    /**
     * 获取可用内存大小，单位Kb
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills mi in place. availMem is in bytes and the return divides it by 1024, so 2147483648
        // bytes yields 2097152 KB.
        getActivityManager(context).getMemoryInfo(mi);
        // 将获取的内存大小规格化
        return mi.availMem / 1024;
    }

    private static synchronized ActivityManager getActivityManager(Context context) {
        // Lazy init under the class lock, so concurrent first calls create it once, from the
        // context of the first caller.
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }
        return mActivityManager;
    }

    /**
     * 获取总内存大小，单位Kb
     */
    private static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String line;
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            line = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            // Keeps the text from "MemTotal:" on, then strips every non-digit. For example,
            // "MemTotal:        3809036 kB" becomes 3809036, already in kB as the file reports it.
            // An IOException leaves the result at 0.
            line = line.substring(line.indexOf("MemTotal:"));
            bufferedReader.close();
            totalMemory = Integer.parseInt(line.replaceAll("\\D+", "")); // 将获取的内存大小规格化
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalMemory;
    }

    /**
     * 两次采样 /proc/stat，返回CPU占用率
     */
    private static double getTotalCpuRate() {
        long old = getTotalCpuTime();
        // Busy time is total minus idle. oldBusy is taken after getTotalCpuTime has refreshed
        // sStatus.idletime.
        long oldBusy = old - sStatus.idletime;
        // A failed first read gives a load of 0 and takes no second sample.
        if (-1 == old) {
            return 0;
        }
        try {
            // The 360 ms gap is the sampling window. An interrupt cuts it short, but the second
            // sample is still taken.
            Thread.sleep(360);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long curr = getTotalCpuTime();
        long currBusy = curr - sStatus.idletime;
        // Returns the busy share of the window as a fraction from 0 to 1, not a percent. For
        // example, totals 10000 then 10036 with idle 8000 then 8027 give busy 2000 then 2009, so 9
        // / 36 = 0.25.
        return (double) (currBusy - oldBusy) / (curr - old);
    }

    /**
     * 读取 /proc/stat，返回总CPU时间，失败返回-1
     */
    private static long getTotalCpuTime() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            // The aggregate line starts with "cpu" and two spaces, so splitting on one space
            // leaves an empty token at index 1. For "cpu  4705 356 584 3699 23 23 0", user 4705 is
            // toks[2].
            String[] toks = load.split(" ");

            sStatus.usertime = Long.parseLong(toks[2]);
            sStatus.nicetime = Long.parseLong(toks[3]);
            sStatus.systemtime = Long.parseLong(toks[4]);
            sStatus.idletime = Long.parseLong(toks[5]);
            sStatus.iowaittime = Long.parseLong(toks[6]);
            sStatus.irqtime = Long.parseLong(toks[7]);
            sStatus.softirqtime = Long.parseLong(toks[8]);

            // Sums only the seven fields read here, so any later columns are left out of the
            // total.
            return sStatus.getTotalTime();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a line with too few fields, returns -1 to mark the sample as
            // unusable.
            return -1;
        }
    }

    /**
     * 通过ping获取平均网络延迟，单位ms，失败返回9999
     */
    private long networkDelay() {
        try {
            // 执行ping命令
            Process process = Runtime.getRuntime().exec(
                    "/system/bin/ping -c 4 www.baidu.com");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;
            String delayInfo = "";
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("avg")) {
                    // Starting at index 20 skips the slashes in the label and finds the one after
                    // the min value; the text up to the next dot is the integer part of avg. For
                    // "rtt min/avg/max/mdev = 12.345/23.456/34.567/5.678 ms", the slash is at 29
                    // and the result is 23.
                    int slashIndex = line.indexOf("/", 20);
                    int dotIndex = line.indexOf(".", slashIndex);
                    Log.d(TAG, "延迟:" + line.substring(slashIndex + 1, dotIndex));
                    delayInfo = line.substring(slashIndex + 1, dotIndex);
                }
            }
            bufferedReader.close();
            process.destroy();
            // With no avg line the result is the 9999 sentinel, the same value an IOException
            // gives below.
            if (TextUtils.isEmpty(delayInfo)) {
                return 9999;
            } else {
                return Long.parseLong(delayInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 9999;
    }

    /**
     * 获取CPU信息的类
     */
    private static class Status {
        long usertime;
        long nicetime;
        long systemtime;
        long idletime;
        long iowaittime;
        long irqtime;
        long softirqtime;

        long getTotalTime() {
            return (usertime + nicetime + systemtime + idletime + iowaittime
                    + irqtime + softirqtime);
        }
    }
}
