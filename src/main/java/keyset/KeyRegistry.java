package keyset;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;

import keyproto.KeyData;
import keyproto.KeyTemplate;

import secret.SecretBytes;

public final class KeyRegistry {
    private KeyRegistry() {
    }

    /** New key material from the JCA KeyGenerator for the template's algorithm, at its default size. */
    public static KeyData newKeyData(KeyTemplate template) throws GeneralSecurityException {
        byte[] key = KeyGenerator.getInstance(template.algorithm).generateKey().getEncoded();
        return new KeyData(template.algorithm, SecretBytes.copyOf(key));
    }
}
