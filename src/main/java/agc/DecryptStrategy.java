package agc;

import android.content.Context;

import common.AdUtils;

/** Mode 0 is the old decryption and mode 1 the flexible one; decryptor is made on first use. */
public final class DecryptStrategy {
    public final int mode;
    public final Context context;
    public final String packageName;
    public Decryptor decryptor;

    public DecryptStrategy(Context context, String packageName, int mode) {
        this.context = context;
        this.packageName = packageName;
        this.mode = mode;
    }

    /** The flexible decryptor is made from the package's crypto value, so without one this gives null. */
    public Decryptor createDecryptor() {
        if (this.mode != 0 && AdUtils.readAgcValue(this.context, this.packageName, "agc_plugin_", "crypto") == null) {
            return null;
        }
        return new Decryptor();
    }
}
