package gdt;

import java.util.function.Function;

/** A GDT banner ad; the router makes its interaction on the first receive. */
public final class BannerAdapter {
    public Object ad;
    public Function callback;
    public AdInteraction interaction;
}
