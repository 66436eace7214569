/*
 * Gives key ids drawn from one shared SecureRandom over the full int range, negatives included.
 */
package keyids;

import java.security.SecureRandom;

public final class RandomIds {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomIds() {
    }

    public static int nextKeyId() {
        return RANDOM.nextInt();
    }
}
