package keyproto;

import com.google.crypto.tink.shaded.protobuf.z_2;

/** Builds a KeysetMessage; keysets built before a change keep the keys they had. */
public final class KeysetBuilder extends z_2 {
    public KeysetBuilder() {
        super(new KeysetMessage(), keyset -> new KeysetMessage((KeysetMessage) keyset));
    }
}
