package keyproto;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

/** Builds a KeysetMessage; keysets built before a change keep the keys they had. */
public final class KeysetBuilder extends GeneratedMessageLite.Builder {
    public KeysetBuilder() {
        super(new KeysetMessage(), keyset -> new KeysetMessage((KeysetMessage) keyset));
    }
}
