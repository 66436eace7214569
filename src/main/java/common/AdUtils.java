package common;

import android.content.Context;
import android.util.Log;

public final class AdUtils {
    private AdUtils() {
    }

    public static void log(String message) {
        Log.d("AdUtils", message);
    }

    /** The string resource prefix + name of that package, or null where there is none. */
    public static String readAgcValue(Context context, String packageName, String prefix, String name) {
        int id = context.getResources().getIdentifier(prefix + name, "string", packageName);
        return id == 0 ? null : context.getResources().getString(id);
    }
}
