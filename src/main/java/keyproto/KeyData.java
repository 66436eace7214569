/*
 * Pairs a key algorithm name with the key's bytes, held as SecretBytes.
 */
package keyproto;

import secret.SecretBytes;

public final class KeyData {
    public final String algorithm;
    public final SecretBytes value;

    public KeyData(String algorithm, SecretBytes value) {
        this.algorithm = algorithm;
        this.value = value;
    }
}
