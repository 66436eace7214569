/* Stand-in for GeneratedMessageLite of Tink's shaded protobuf, whose builder keeps these members protected there: called members only. */
package com.google.crypto.tink.shaded.protobuf;

import java.util.function.UnaryOperator;

public final class GeneratedMessageLite {
    private GeneratedMessageLite() {
    }

    /**
     * Builds one message in instance: call copyOnWrite() before each change and buildPartial() to
     * build. After buildPartial(), the next copyOnWrite() moves instance to a copy, so a message
     * already built never changes.
     */
    public static class Builder {
        public Object instance;
        private final UnaryOperator<Object> copier;
        private boolean built;

        public Builder(Object message, UnaryOperator<Object> copier) {
            this.instance = message;
            this.copier = copier;
        }

        public final void copyOnWrite() {
            if (this.built) {
                this.instance = this.copier.apply(this.instance);
                this.built = false;
            }
        }

        public final Object buildPartial() {
            this.built = true;
            return this.instance;
        }
    }
}
