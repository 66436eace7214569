/* Stand-in for the message base of Tink's shaded protobuf (not served under this name): called members only. */
package com.google.crypto.tink.shaded.protobuf;

public abstract class b {
    /** The byte count of this message as the schema writes it, which goes before it when nested. */
    public abstract int a(k0 schema);
}
