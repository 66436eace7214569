package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import com.chixinrenli.cxgsb.MainActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * "app [file]": MainActivity under Robolectric, launched with a VIEW intent for the file when one
 * is given, and the Dart side played from standard input, one call a line:
 * {@code <channel> <method> [JSON arguments]}. Prints each reply ("=>") and each call to Dart ("<-").
 */
public final class App {
    static void run(String[] args) throws Exception {
        Intent intent = args.length > 0
                ? new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(args[0]).getAbsoluteFile()))
                : new Intent(Intent.ACTION_MAIN);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        messenger.setDartSide((channel, method, arguments) ->
                System.out.println("<- " + channel + " " + method + " " + json(arguments)));
        System.out.println("channels: " + String.join(", ", messenger.channels()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] part = line.trim().split("\\s+", 3);
            if (part[0].isEmpty() || part[0].startsWith("#")) continue;
            String call = part[0] + " " + (part.length > 1 ? part[1] : "");
            try {
                Object arguments = part.length > 2 ? plain(new JSONTokener(part[2]).nextValue()) : null;
                if (!messenger.deliver(part[0], new MethodCall(part.length > 1 ? part[1] : "", arguments), reply(call)))
                    System.out.println(call + " => no such channel");
            } catch (org.json.JSONException e) {
                System.out.println(call + " => bad JSON arguments: " + e.getMessage());
            }
            runMainLooper();
        }
    }

    /** Runs what was posted to the main looper, delayed work included, advancing the clock. */
    static void runMainLooper() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !(looper.isIdle() && looper.getNextScheduledTaskTime().isZero()); i++)
            looper.runToEndOfTasks();
    }

    static MethodChannel.Result reply(String call) {
        return new MethodChannel.Result() {
            public void success(Object result) {
                System.out.println(call + " => success " + json(result));
            }

            public void error(String code, String message, Object details) {
                System.out.println(call + " => error " + code + ": " + message + (details == null ? "" : " " + json(details)));
            }

            public void notImplemented() {
                System.out.println(call + " => not implemented");
            }
        };
    }

    /** A JSON value as Flutter's codec hands it over: maps, lists, strings, numbers, booleans, null. */
    static Object plain(Object value) throws org.json.JSONException {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(plain(((JSONArray) value).get(i)));
            return list;
        }
        if (!(value instanceof JSONObject)) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, plain(((JSONObject) value).get(key)));
        }
        return map;
    }

    static String json(Object value) {
        Object wrapped = JSONObject.wrap(value);
        String text = wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
        return text.replace("\\/", "/"); // Android's org.json writes "/" as "\/"
    }

    /**
     * The media scanner's part, which Robolectric leaves out: a scan completes on a scanner thread
     * with the file's URI, or a null URI when there is no such file.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            Thread scanner = new Thread(() -> {
                for (String path : paths) {
                    File file = new File(path);
                    if (callback != null) callback.onScanCompleted(path, file.isFile() ? Uri.fromFile(file) : null);
                }
            });
            scanner.start();
            try {
                scanner.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
