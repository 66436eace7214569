package logging;

import android.util.Log;

/** The adapters' log: lines go out only while debug is set. */
public final class Logger {
    public static boolean debug;

    private Logger() {
    }

    public static void log(String message) {
        if (debug) {
            Log.d("Logger", message);
        }
    }
}
