/* Stand-in for the message schema of Tink's shaded protobuf (not served under this name): called members only. */
package com.google.crypto.tink.shaded.protobuf;

/** Writes a message's fields through a field writer (the router set as p_2.d). */
public interface k0 {
    void c(Object message, Object writer);
}
