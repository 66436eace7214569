package util;

public final class ValueUtils {
    private ValueUtils() {
    }

    /** The value when it is of the given type, else the fallback. */
    public static Object cast(Object value, Class type, Object fallback) {
        return type.isInstance(value) ? value : fallback;
    }
}
