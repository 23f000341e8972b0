/*
 * Replays a script of activity calls under Robolectric and echoes each call, its result and the
 * log entries it caused to standard output. AsyncTasks go to a paused executor that is installed
 * before the activity is built, so work started during startup also waits until the host drains it
 * after a step. printedLogs is the only state kept between steps.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldato.union.CcxFnSdkUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: Robolectric hosts CcxFnSdkUnityActivity, and this does Unity's part. It reads the file
 * named by -Dcalls, one call a line ("method|arg|arg"), calls the activity's public method of that
 * name and argument count, prints what it returns, runs the AsyncTasks that the call started, and
 * prints the log, where every UnitySendMessage shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Index in ShadowLog.getLogs() of the first entry not yet printed. It only grows, so each
     * entry prints once.
     */
    private int printedLogs;

    @Test
    public void run() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        CcxFnSdkUnityActivity activity = Robolectric.buildActivity(CcxFnSdkUnityActivity.class).create().start().resume().get();
        printNewLogs();
        String calls = System.getProperty("calls");
        List<String> lines = calls == null ? List.of() : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.isBlank()) {
                continue;
            }
            // Limit -1 keeps trailing empty fields. "Name|" gives one empty-string argument, while
            // the default split would drop it and look for a method with no arguments.
            String[] parts = line.split("\\|", -1);
            Method method = find(parts[0], parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = convert(parts[i + 1], method.getParameterTypes()[i]);
            }
            // Invocation errors propagate and end the run. The call line is printed only after the
            // call returns, and the call's log entries are printed at the end of the step.
            Object result = method.invoke(activity, args);
            System.out.println("> " + line);
            if (method.getReturnType() != void.class) {
                System.out.println("< " + (result instanceof byte[] ? new String((byte[]) result, StandardCharsets.UTF_8) : result));
            }
            // Idling the main looper runs posted work and task completions, which may start more
            // background tasks. The loop ends once a round runs none.
            do {
                shadowOf(Looper.getMainLooper()).idle();
            } while (background.runAll() > 0);
            printNewLogs();
        }
    }

    private static Method find(String name, int argumentCount) {
        // getMethods returns methods in no set order, so when overloads share an argument count,
        // the first one returned is used.
        for (Method method : CcxFnSdkUnityActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argumentCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("no public method " + name + " with " + argumentCount + " arguments");
    }

    private static Object convert(String text, Class<?> type) {
        // Only int, float, boolean and byte[] are converted, and other parameters get the raw
        // text. parseBoolean gives false for anything but "true" in any letter case.
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == byte[].class) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
        return text;
    }

    private void printNewLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printedLogs < logs.size(); printedLogs++) {
            ShadowLog.LogItem item = logs.get(printedLogs);
            System.out.println("  " + item.tag + ": " + item.msg);
        }
    }
}
