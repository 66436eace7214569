package agcapi;

public interface AgcReader {
    /** The content of the file at filePath, decrypted with the AGC key stored for that path. */
    String decryptWithAgcKey(String filePath, String content);
}
