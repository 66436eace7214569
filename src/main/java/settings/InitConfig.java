package settings;

import android.util.SparseArray;

import core.FunctionWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** The init params of an 8240 call (8424), with its extra params (8457) and user params (8475). */
public class InitConfig {
    public SparseArray params;
    public SparseArray extraParams;
    public SparseArray userParams;
    /** The user params as the SDK takes them, set by applyUserParams. */
    public Map<Integer, Object> userData;

    public boolean hasParams() {
        return this.params != null;
    }

    /** The init callback the mediation passed under 8035, as a Function; null without one. */
    public Function getInitCallback() {
        return this.hasParams() ? FunctionWrapper.wrap(this.params.get(8035)) : null;
    }

    public void applyUserParams() {
        Map<Integer, Object> data = new HashMap<>();
        for (int i = 0; this.userParams != null && i < this.userParams.size(); i++) {
            data.put(this.userParams.keyAt(i), this.userParams.valueAt(i));
        }
        this.userData = data;
    }
}
