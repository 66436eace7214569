package adn;

import java.util.function.Function;

/** A GDT native express ad: the same events as a native unified one. */
public final class NativeExpressAdapter extends NativeUnifiedAdapter {
    public NativeExpressAdapter(Function callback) {
        super(callback);
    }
}
