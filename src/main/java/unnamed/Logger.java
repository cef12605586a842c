package unnamed;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
