/* Stand-in for the coded output of Tink's shaded protobuf (not served under this name): called members only. */
package com.google.crypto.tink.shaded.protobuf;

import java.io.ByteArrayOutputStream;

/**
 * Writes protobuf wire format into a byte buffer: tags, varints, little-endian fixed values and
 * length-delimited bytes.
 */
public final class p_2 {
    /** The field writer bound to this output, which message schemas write through. */
    public Object d;
    private final ByteArrayOutputStream out;

    public p_2(ByteArrayOutputStream out) {
        this.out = out;
    }

    /** The tag: field number and wire type. */
    public void G0(int fieldNumber, int wireType) {
        H0((fieldNumber << 3) | wireType);
    }

    public void x0(byte value) {
        this.out.write(value);
    }

    /** Length, then the bytes. */
    public void z0(k_2 value) {
        H0(value.bytes.length);
        this.out.write(value.bytes, 0, value.bytes.length);
    }

    public void A0(int fieldNumber, int value) {
        G0(fieldNumber, 5);
        writeLittleEndian(value, 4);
    }

    public void C0(int fieldNumber, long value) {
        G0(fieldNumber, 1);
        writeLittleEndian(value, 8);
    }

    /** An int32 varint: a negative value is sign-extended to 64 bits, so it takes ten bytes. */
    public void E0(int value) {
        writeVarint(value);
    }

    /** An unsigned 32-bit varint. */
    public void H0(int value) {
        writeVarint(value & 0xFFFFFFFFL);
    }

    public void I0(int fieldNumber, long value) {
        G0(fieldNumber, 0);
        writeVarint(value);
    }

    private void writeVarint(long value) {
        while ((value & ~0x7FL) != 0) {
            this.out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.out.write((int) value);
    }

    private void writeLittleEndian(long value, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            this.out.write((int) (value >>> (8 * i)));
        }
    }
}
