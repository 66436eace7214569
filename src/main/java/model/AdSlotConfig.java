package model;

import android.util.SparseArray;

import java.util.Map;

import util.ValueUtils;

/**
 * The slot params of a load: the listener (8035), the extra map (8425), the network name (8003)
 * and the code id (8004).
 */
public class AdSlotConfig {
    public final SparseArray params;
    /** The bridge mode it was made for (1, a slot config). */
    public final int mode;

    public AdSlotConfig(SparseArray params, int mode) {
        this.params = params;
        this.mode = mode;
    }

    public Object getListener() {
        return this.params.get(8035);
    }

    public Map getExtraMap() {
        return (Map) ValueUtils.cast(this.params.get(8425), Map.class, null);
    }

    public String getName() {
        return (String) ValueUtils.cast(this.params.get(8003), String.class, null);
    }
}
