/* Stand-in for CodedOutputStream of Tink's shaded protobuf, whose writer hook is not public there and whose writes throw IOException: called members only. */
package com.google.crypto.tink.shaded.protobuf;

import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;

/**
 * Writes protobuf wire format into a byte buffer: tags, varints, little-endian fixed values and
 * length-delimited bytes.
 */
public final class CodedOutputStream {
    /** The field writer bound to this output, which message schemas write through. */
    public Object wrapper;
    private final ByteArrayOutputStream out;

    public CodedOutputStream(ByteArrayOutputStream out) {
        this.out = out;
    }

    /** The tag: field number and wire type. */
    public void writeTag(int fieldNumber, int wireType) {
        writeUInt32NoTag((fieldNumber << 3) | wireType);
    }

    public void write(byte value) {
        this.out.write(value);
    }

    /** Length, then the bytes. */
    public void writeBytesNoTag(ByteString value) {
        writeUInt32NoTag(value.bytes.length);
        this.out.write(value.bytes, 0, value.bytes.length);
    }

    public void writeFixed32(int fieldNumber, int value) {
        writeTag(fieldNumber, WireFormat.WIRETYPE_FIXED32);
        writeLittleEndian(value, 4);
    }

    public void writeFixed64(int fieldNumber, long value) {
        writeTag(fieldNumber, WireFormat.WIRETYPE_FIXED64);
        writeLittleEndian(value, 8);
    }

    /** An int32 varint: a negative value is sign-extended to 64 bits, so it takes ten bytes. */
    public void writeInt32NoTag(int value) {
        writeVarint(value);
    }

    /** An unsigned 32-bit varint. */
    public void writeUInt32NoTag(int value) {
        writeVarint(value & 0xFFFFFFFFL);
    }

    public void writeUInt64(int fieldNumber, long value) {
        writeTag(fieldNumber, WireFormat.WIRETYPE_VARINT);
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
