/* Stand-in for the string helper of an outside networking library (not served): called members only. */
package anet.channel.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** true for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
