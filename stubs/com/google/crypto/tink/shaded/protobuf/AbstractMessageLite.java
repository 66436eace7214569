/* Stand-in for AbstractMessageLite of Tink's shaded protobuf, whose getSerializedSize(Schema) is not public there: called members only. */
package com.google.crypto.tink.shaded.protobuf;

public abstract class AbstractMessageLite {
    /** The byte count of this message as the schema writes it, which goes before it when nested. */
    public abstract int getSerializedSize(Schema schema);
}
