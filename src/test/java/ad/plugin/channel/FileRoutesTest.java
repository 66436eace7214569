/*
 * Checks three channels that MainActivity registers, using a fresh Dart for each launch.
 * initial_file reports the file a VIEW or SEND intent opened, app_checks answers from the shadowed
 * package manager and build tags, and media_scan replies with the scanned path and its URI. Each
 * test changes Robolectric state before it asks, and the answers change with it.
 */
package ad.plugin.channel;

import static ad.plugin.channel.Dart.map;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import start.App;

/** Routes 0 to 2 through the channels MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = App.Scanner.class)
public class FileRoutesTest {
    private static File tempFile(String text) throws Exception {
        File file = File.createTempFile("doc", ".txt");
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    public void initialFileIsAnsweredOnceFromViewOrSend() throws Exception {
        File file = tempFile("x");
        Dart view = new Dart(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals(map("path", file.getAbsolutePath(), "name", file.getName()), view.ask("initial_file", "getInitialFile"));
        // The file is handed out once: a second ask on the same activity gets null, and so does an
        // activity started with the plain MAIN intent.
        assertNull(view.ask("initial_file", "getInitialFile"));
        assertNull(new Dart().ask("initial_file", "getInitialFile"));

        Uri shared = Uri.parse("content://com.example.files/docs/report.txt");
        // A content URI has no file path, so the reply points at a copy in the cache directory.
        // Its name is the URI's last segment and its bytes come from this registered stream.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(shared, new ByteArrayInputStream("shared text".getBytes()));
        Dart send = new Dart(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, shared));
        Map<?, ?> reply = (Map<?, ?>) send.ask("initial_file", "getInitialFile");
        assertEquals("report.txt", reply.get("name"));
        File copy = new File((String) reply.get("path"));
        assertTrue(copy.getPath().startsWith(send.activity.getCacheDir().getPath()));
        assertEquals("shared text", Files.readString(copy.toPath()));
    }

    @Test
    public void appChecksAnswerFromThePackageManager() {
        Dart dart = new Dart();
        String app = dart.activity.getPackageName();
        ShadowPackageManager packages = shadowOf(dart.activity.getPackageManager());
        packages.setInstallSourceInfo(app, "com.android.vending", "com.android.vending");
        assertEquals("com.android.vending", dart.ask("app_checks", "getInstaller"));
        // Hook and root checks read the package manager and build tags on each call, so the same
        // activity answers false here and true once a package of that name is installed.
        assertEquals(false, dart.ask("app_checks", "checkHook"));
        PackageInfo hook = new PackageInfo();
        hook.packageName = "org.lsposed.manager";
        packages.installPackage(hook);
        assertEquals(true, dart.ask("app_checks", "checkHook"));
        ShadowBuild.setTags("test-keys");
        assertEquals(true, dart.ask("app_checks", "checkRoot"));
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[] {new Signature("01020304")});
        // The mutable package info is changed in place, so the next signature lookup sees this
        // single signer; the hex string "01020304" gives its four bytes.
        packages.getInternalMutablePackageInfo(app).signingInfo = signing;
        // the MD5 of the first signer's bytes 01 02 03 04
        assertEquals("08d6c05a21512a79a1dfeb9d2a8f262f", dart.ask("app_checks", "getApkSignature"));
    }

    @Test
    public void scanFileAnswersWhenTheScanEnds() throws Exception {
        File file = tempFile("png");
        // For a plain temp file, the reply holds the path exactly as passed in and the file URI
        // built from that same path.
        assertEquals(map("path", file.getPath(), "uri", Uri.fromFile(file).toString()),
                new Dart().ask("media_scan", "scanFile", "path", file.getPath()));
    }
}
