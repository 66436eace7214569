package core;

import android.util.SparseArray;

/**
 * The bridge side shared by the adapters: every call, as a SparseArray or a ValueSet, is served by
 * applyFunction, and get hands out the bridge's own values.
 */
public abstract class BaseBridge {
    public abstract Object applyFunction(int functionId, SparseArray params, Class returnType);

    public abstract SparseArray get();
}
