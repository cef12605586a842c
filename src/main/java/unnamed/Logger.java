/*
 * Static wrappers over android.util.Log. d and log both route to debug, info goes to Log.i, error
 * goes to Log.e with the throwable, and logThrowable logs at warning level.
 */
package unnamed;

import android.util.Log;

/** The app's log, on Android's. */
public final class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void logThrowable(String tag, Throwable error) {
        Log.w(tag, error);
    }
}
