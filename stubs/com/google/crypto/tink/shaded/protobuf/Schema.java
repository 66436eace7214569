/* Stand-in for Schema of Tink's shaded protobuf, which takes its own Writer type there: called members only. */
package com.google.crypto.tink.shaded.protobuf;

/** Writes a message's fields through a field writer (the router set as CodedOutputStream.wrapper). */
public interface Schema {
    void writeTo(Object message, Object writer);
}
