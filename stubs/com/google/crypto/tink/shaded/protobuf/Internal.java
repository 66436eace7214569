/* Stand-in for Internal of Tink's shaded protobuf, whose checkNotNull is not public there: called members only. */
package com.google.crypto.tink.shaded.protobuf;

public final class Internal {
    private Internal() {
    }

    /** Throws NullPointerException naming the value when it is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }
}
