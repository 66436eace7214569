/* Stand-in for ByteString of Tink's shaded protobuf, which the stand-in CodedOutputStream reads: called members only. */
package com.google.crypto.tink.shaded.protobuf;

/** Immutable bytes: the constructor keeps a copy. */
public final class ByteString {
    final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return this.bytes.length;
    }
}
