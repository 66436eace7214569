package ad.callback;

import java.util.LinkedHashMap;

/** The map behind the router's default mode; it keeps entries in the order they were put. */
public final class EntryMap extends LinkedHashMap<Object, Object> {
}
