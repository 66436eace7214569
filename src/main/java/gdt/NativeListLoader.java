/*
 * Holds a single Function callback, null until a caller sets it.
 */
package gdt;

import java.util.function.Function;

public final class NativeListLoader {
    public Function callback;
}
