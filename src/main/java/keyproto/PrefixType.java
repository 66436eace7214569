package keyproto;

/** What goes before a key's output: TINK adds the key id, RAW nothing; UNKNOWN_PREFIX is refused. */
public enum PrefixType {
    UNKNOWN_PREFIX,
    TINK,
    RAW
}
