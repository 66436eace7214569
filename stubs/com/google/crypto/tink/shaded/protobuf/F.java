/* Stand-in for the checks helper of Tink's shaded protobuf (not served under this name): called members only. */
package com.google.crypto.tink.shaded.protobuf;

public final class F {
    private F() {
    }

    /** Throws NullPointerException naming the value when it is null. */
    public static void a(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }
}
