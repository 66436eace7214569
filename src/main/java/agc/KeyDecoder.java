package agc;

import android.util.Base64;

public final class KeyDecoder {
    private KeyDecoder() {
    }

    /** Standard Base64; text that is not Base64 throws IllegalArgumentException. */
    public static byte[] decode(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}
