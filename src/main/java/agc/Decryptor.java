package agc;

/**
 * The AGC values this would decrypt are the app's own hidden config. By the project's rule on
 * hidden strings no working decoder is written, so decrypt hands the content back as it is.
 */
public class Decryptor {
    public String decrypt(String key, String content) {
        return content;
    }
}
