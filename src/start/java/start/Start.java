package start;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a program under Robolectric, the app's Android host: "app [file]" starts MainActivity and
 * plays the Dart side; any other first argument names an example class whose main is run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // Robolectric loads this class again in its own class loader, so the arguments go by property.
        System.setProperty("start.args", String.join("\n", args.length == 0 ? new String[] {"app"} : args));
        org.junit.runner.Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("start.args").split("\n");
        String[] rest = java.util.Arrays.copyOfRange(args, 1, args.length);
        if (args[0].equals("app")) {
            App.run(rest);
        } else {
            Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) rest);
        }
    }
}
