/*
 * Creates a string builder with room for capacity characters that already holds the prefix.
 */
package text;

public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder withPrefix(int capacity, String prefix) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(prefix);
        return sb;
    }
}
