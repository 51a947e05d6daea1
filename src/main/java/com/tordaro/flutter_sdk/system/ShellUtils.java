/*
 * Runs shell commands in a child sh or su process by writing them to its stdin, and returns all
 * the process printed to stdout as one string. A single command or an array can be passed, and an
 * array runs in order in the same shell. Failures are logged, not thrown.
 */
package com.tordaro.flutter_sdk.system;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellUtils {

    private static final String TAG = "ShellUtils";

    private ShellUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("Tool class cannot be instantiated.");
    }

    public static String exec(String command) {
        return exec(new String[]{command}, false);
    }
    public static String exec(String command, boolean isRoot) {
        return exec(new String[]{command}, isRoot);
    }

    public static String exec(String[] commands, boolean isRoot) {
        String response = "";
        // Null or empty input returns an empty string without starting a process.
        if (commands == null || commands.length == 0) {
            return response;
        }
        Process process = null;
        DataOutputStream os = null;
        BufferedReader reader = null;
        StringBuilder builder = null;

        try {
            // Asking for root starts su, which needs a su binary. If the process cannot start, the
            // IOException is logged and an empty string is returned.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Empty commands are skipped. Every other command ends with a newline so the shell
                // runs it.
                if (!TextUtils.isEmpty(command)) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // exit makes the shell end and close its stdout, so the read loop below reaches end of
            // stream instead of blocking.
            os.writeBytes("exit\n");
            os.flush();
            builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line keeps a trailing newline. stderr is not read, so error text is not in
                // the result.
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // If reading fails partway, the output collected so far is returned.
        return builder != null ? builder.toString() : response;
    }
}
