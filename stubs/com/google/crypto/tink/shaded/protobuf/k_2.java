/* Stand-in for the byte string of Tink's shaded protobuf (not served under this name): called members only. */
package com.google.crypto.tink.shaded.protobuf;

/** Immutable bytes: the constructor keeps a copy. */
public final class k_2 {
    final byte[] bytes;

    public k_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return this.bytes.length;
    }
}
