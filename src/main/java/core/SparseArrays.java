/*
 * Converts between the SparseArray events of the bridge and the ValueSet shape a Bridge call
 * takes, and holds one shared empty array. toSparseArray accepts the three shapes an event may
 * come in, and toValueSet wraps the array itself without copying it.
 */
package core;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.Map;

public final class SparseArrays {
    public static final SparseArray EMPTY = new SparseArray(0);

    private SparseArrays() {
    }

    /** A SparseArray as it is, a ValueSet's array, or a map with int keys; anything else gives null. */
    public static SparseArray toSparseArray(Object value) {
        if (value instanceof SparseArray) {
            return (SparseArray) value;
        }
        if (value instanceof ValueSet) {
            return ((ValueSet) value).sparseArray();
        }
        if (value instanceof Map) {
            SparseArray array = new SparseArray();
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
                // Keys that are not numbers are skipped, and a Long key is cut to int, so
                // 4294967297L lands under 1.
                if (entry.getKey() instanceof Number) {
                    array.put(((Number) entry.getKey()).intValue(), entry.getValue());
                }
            }
            return array;
        }
        return null;
    }

    public static ValueSet toValueSet(SparseArray array) {
        return () -> array;
    }
}
