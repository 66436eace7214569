package keyproto;

import java.util.ArrayList;
import java.util.List;

public final class KeysetMessage {
    private final List<KeyEntry> keys;

    public KeysetMessage() {
        this.keys = new ArrayList<>();
    }

    KeysetMessage(KeysetMessage from) {
        this.keys = new ArrayList<>(from.keys);
    }

    public static void addKey(KeysetMessage keyset, KeyEntry key) {
        keyset.keys.add(key);
    }

    /** The keyset's own list, in the order the keys were added. */
    public List<KeyEntry> getKeyList() {
        return this.keys;
    }
}
