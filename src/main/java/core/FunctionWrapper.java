package core;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;

import java.util.function.Function;

/**
 * A host listener as a Function: apply calls the wrapped Bridge with the array's id (-99999987),
 * the array as a ValueSet and its expected class (-99999985).
 */
public final class FunctionWrapper implements Function<SparseArray, Object> {
    public final Object target;

    private FunctionWrapper(Object target) {
        this.target = target;
    }

    /** A null listener gives null, so "no callback" stays null. */
    public static FunctionWrapper wrap(Object listener) {
        if (listener == null || listener instanceof FunctionWrapper) {
            return (FunctionWrapper) listener;
        }
        return new FunctionWrapper(listener);
    }

    @Override
    public Object apply(SparseArray event) {
        return ((Bridge) this.target).call((Integer) event.get(-99999987), SparseArrays.toValueSet(event), (Class) event.get(-99999985));
    }
}
