package settings;

public interface ConfigSource {
    /** The value at the slash-separated path key, or defaultValue where there is none. */
    String getString(String key, String defaultValue);
}
