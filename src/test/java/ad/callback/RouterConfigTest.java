/*
 * Tests how AdEventRouter reads an app configuration and picks a decrypt strategy. Configurations
 * come in as JSON text. Android string resources come from a context stub that answers name and
 * value pairs. The tests check three things: how an app entry is merged by configuration version,
 * what is kept when the input is absent, malformed or does not match, and how the crypto resource
 * value and the API level set the strategy mode and its key prefix.
 */
package ad.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import agc.DecryptStrategy;
import agc.Decryptor;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RouterConfigTest {
    /**
     * A null text gives the router a null stream, which is the absent-configuration case.
     */
    static AdEventRouter read(String json) {
        return new AdEventRouter(json == null ? null : new ByteArrayInputStream(json.getBytes()), "app");
    }

    /**
     * Builds a lenient JSON configuration with single-quoted strings. The top-level client has
     * app_id 0 and cp_id c, and there is one app entry for packageName with app_id 7 and api_key
     * k, so each test can tell which source a value came from.
     */
    static String config(String version, String packageName) {
        return "{configuration_version:'" + version + "',client:{app_id:'0',cp_id:'c'},appInfos:[{package_name:'" + packageName + "',app_id:'7',client:{api_key:'k'}}]}";
    }

    /** A context with string resources: name, value pairs. */
    static Context withValues(String... pairs) {
        // getIdentifier returns the name's index plus one, and getString returns the element at
        // that id, which is the value right after the name. For example, with
        // ("agc_plugin_crypto", "MQ==") the name gives id 1 and getString(1) gives "MQ==". An
        // absent name gives indexOf -1, so id 0.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                Resources base = getBaseContext().getResources();
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String packageName) {
                        return Arrays.asList(pairs).indexOf(name) + 1;
                    }

                    @Override
                    public String getString(int id) {
                        return pairs[id];
                    }
                };
            }
        };
    }

    /**
     * Builds a router from the context and reads the mode of the DecryptStrategy it chose as its
     * target.
     */
    static int strategyMode(Context context) {
        return ((DecryptStrategy) new AdEventRouter(context, "app").target).mode;
    }

    /**
     * With version 2.0 the matching entry's app_id replaces the one under /client. With 3.0 it
     * appears at /app_id, and its client fields are merged into the top-level client, which keeps
     * cp_id c.
     */
    @Test
    public void appEntryMergesByVersion() {
        AdEventRouter v2 = read(config("2.0", "app"));
        assertEquals("7", v2.getString("/client/app_id", null));
        AdEventRouter v3 = read(config("3.0", "app"));
        assertEquals("7", v3.getString("/app_id", null));
        assertEquals("k", v3.getString("/client/api_key", null));
        assertEquals("c", v3.getString("/client/cp_id", null));
    }

    @Test
    public void configStaysAsReadOrEmpty() {
        // A null stream and malformed JSON both leave an empty configuration, whose text carries
        // the hash code of "{}".
        String empty = "InputStreamReader{config=" + "{}".hashCode() + "}";
        assertEquals(empty, read(null).toString());
        assertEquals(empty, read("{not json").toString());
        // An entry for another package, and version 2.5, both leave the configuration as read. The
        // top-level app_id 0 stays, /app_id is absent, and a path ending in a slash falls back to
        // the default.
        for (AdEventRouter router : new AdEventRouter[] {read(config("3.0", "other")), read(config("2.5", "app"))}) {
            assertEquals("0", router.getString("/client/app_id", null));
            assertEquals("d", router.getString("/app_id", "d"));
            assertEquals("d", router.getString("/client/", "d"));
        }
    }

    /**
     * The decryptor is created by the first decrypt and then kept: the second call hands back the
     * same decryptor object.
     */
    @Test
    public void strategyChosenAndKept() {
        AdEventRouter router = new AdEventRouter(withValues("agc_plugin_crypto", "MQ=="), "app");
        DecryptStrategy strategy = (DecryptStrategy) router.target;
        assertEquals(1, strategy.mode);
        router.decryptWithAgcKey("file", "content");
        Decryptor decryptor = strategy.decryptor;
        assertEquals("again", router.decryptWithAgcKey("file", "again"));
        assertSame(decryptor, strategy.decryptor);
    }

    /**
     * A missing, empty or "A" crypto value each gives mode 0, and only one of these three logs
     * under ReaderStrategy.
     */
    @Test
    public void cryptoValueAndApiLevelSelectMode() {
        assertEquals(0, strategyMode(withValues()));
        assertEquals(0, strategyMode(withValues("agc_plugin_crypto", "")));
        assertEquals(0, strategyMode(withValues("agc_plugin_crypto", "A")));
        assertEquals(1, ShadowLog.getLogsForTag("ReaderStrategy").size());
        // At API level 25 even "MQ==" gives mode 0. The level is set back to 35 before the
        // assertion runs, so it is restored even if the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        int oldApiMode = strategyMode(withValues("agc_plugin_crypto", "MQ=="));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        assertEquals(0, oldApiMode);
    }

    /**
     * In mode 1 with no key resources at API level 24, decrypting returns the content unchanged
     * and logs once under AGC_FlexibleDecrypt.
     */
    @Test
    public void fallbackAndPrefixes() {
        DecryptStrategy flexible = new DecryptStrategy(withValues(), "app", 1);
        assertEquals("content", new AdEventRouter(flexible, 24).decryptWithAgcKey("file", "content"));
        assertEquals(1, ShadowLog.getLogsForTag("AGC_FlexibleDecrypt").size());
        Decryptor keyEcho = new Decryptor() {
            @Override
            public String decrypt(String key, String content) {
                return key;
            }
        };
        // keyEcho returns the key it is given, which exposes the resource that was read. Mode 0
        // reads "agc_" plus the name, giving "old", and mode 1 reads "agc_plugin_" plus the name,
        // giving "new".
        for (int mode = 0; mode < 2; mode++) {
            DecryptStrategy strategy = new DecryptStrategy(withValues("agc_file", "old", "agc_plugin_file", "new"), "app", mode);
            strategy.decryptor = keyEcho;
            assertEquals(mode == 0 ? "old" : "new", new AdEventRouter(strategy, 24).decryptWithAgcKey("file", "content"));
        }
    }
}
