/*
 * Holds one key of a keyset: its material, id, enabled flag and prefix type. newBuilder starts a
 * GeneratedMessageLite.Builder over a fresh entry and passes copy to it as the entry-to-entry
 * function, while the static setters change an entry's fields in place.
 */
package keyproto;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

/** One key of a keyset, set through a builder from newBuilder. */
public final class KeyEntry {
    public KeyData keyData;
    /**
     * enabled starts false, and markEnabled only ever sets it to true.
     */
    public int keyId;
    public boolean enabled;
    public PrefixType prefixType;

    public static GeneratedMessageLite.Builder newBuilder() {
        return new GeneratedMessageLite.Builder(new KeyEntry(), entry -> copy((KeyEntry) entry));
    }

    /**
     * The copy is shallow: the new entry shares the same KeyData object rather than duplicating
     * its bytes.
     */
    private static KeyEntry copy(KeyEntry from) {
        KeyEntry entry = new KeyEntry();
        entry.keyData = from.keyData;
        entry.keyId = from.keyId;
        entry.enabled = from.enabled;
        entry.prefixType = from.prefixType;
        return entry;
    }

    public static void setKeyData(KeyEntry entry, KeyData keyData) {
        entry.keyData = keyData;
    }

    public static void setKeyId(KeyEntry entry, int keyId) {
        entry.keyId = keyId;
    }

    public static void markEnabled(KeyEntry entry) {
        entry.enabled = true;
    }

    public static void setPrefixType(KeyEntry entry, PrefixType prefixType) {
        entry.prefixType = prefixType;
    }

    public int getKeyId() {
        return this.keyId;
    }
}
