/* Stand-in for the message builder of Tink's shaded protobuf (not served under this name): called members only. */
package com.google.crypto.tink.shaded.protobuf;

import java.util.function.UnaryOperator;

/**
 * Builds one message in b: call d() before each change and a() to build. After a(), the next d()
 * moves b to a copy, so a message already built never changes.
 */
public class z_2 {
    public Object b;
    private final UnaryOperator<Object> copier;
    private boolean built;

    public z_2(Object message, UnaryOperator<Object> copier) {
        this.b = message;
        this.copier = copier;
    }

    public final void d() {
        if (this.built) {
            this.b = this.copier.apply(this.b);
            this.built = false;
        }
    }

    public final Object a() {
        this.built = true;
        return this.b;
    }
}
