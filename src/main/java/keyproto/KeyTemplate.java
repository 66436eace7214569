package keyproto;

/** What a new key is made of: the JCA key algorithm, such as "AES" or "HmacSHA256", and its prefix. */
public final class KeyTemplate {
    public final String algorithm;
    private final PrefixType prefixType;

    public KeyTemplate(String algorithm, PrefixType prefixType) {
        this.algorithm = algorithm;
        this.prefixType = prefixType;
    }

    public PrefixType getPrefixType() {
        return this.prefixType;
    }
}
