/*
 * Each public method checks allowed() before calling Log, and debug lines also need the SDK's
 * mIsDebug flag. allowed() reads the current stack to find the caller. Registering the first
 * prefix turns that filter on for every later call.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;

/** The SDK's log: only calls made from classes under an allowed prefix (any, while none is set); debug lines only in debug mode. */
public class LogUtils2 {
    private static final String TAG = "TiebaShareSDK";
    private static final List<String> allowedPrefixes = new CopyOnWriteArrayList<>();

    public static void addAllowedPrefix(String prefix) {
        // Duplicates are skipped, and the copy-on-write list lets allowed() iterate while another
        // thread adds.
        if (!allowedPrefixes.contains(prefix)) allowedPrefixes.add(prefix);
    }

    public static void logDebug(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        if (TiebaShareSDK.mIsDebug && allowed()) Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        if (allowed()) Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable t) {
        if (allowed()) Log.e(TAG, String.valueOf(t), t);
    }

    private static boolean allowed() {
        if (allowedPrefixes.isEmpty()) return true;
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            // The frames of allowed() and the public log method sit on top of the stack, so they
            // are passed over.
            if (e.getClassName().equals(LogUtils2.class.getName())) continue;
            for (String p : allowedPrefixes) if (e.getClassName().startsWith(p)) return true;
            // Only the first frame outside this class decides; e.g. with prefix "com.a", a call
            // from com.a.X logs and one from com.b.Y does not.
            return false;
        }
        return false;
    }
}
