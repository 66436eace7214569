package util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Whether something exists at the path; false for null or when it cannot be checked. */
    public static boolean fileExists(String path) {
        try {
            return path != null && new File(path).exists();
        } catch (SecurityException e) {
            return false;
        }
    }
}
