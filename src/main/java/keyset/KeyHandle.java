/*
 * Wraps a KeysetMessage as it is, reached only through fromKeyset, so the handle shares the
 * keyset's own key list.
 */
package keyset;

import keyproto.KeysetMessage;

/** A handle over a built keyset. */
public final class KeyHandle {
    public final KeysetMessage keyset;

    private KeyHandle(KeysetMessage keyset) {
        this.keyset = keyset;
    }

    public static KeyHandle fromKeyset(KeysetMessage keyset) {
        return new KeyHandle(keyset);
    }
}
