package keyset;

/** The token a caller passes to show it may handle secret key bytes. */
public final class KeyAccess {
    public static final KeyAccess GRANTED = new KeyAccess();

    private KeyAccess() {
    }
}
