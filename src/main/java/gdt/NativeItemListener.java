/*
 * Ties a listener to the one NativeItem it was made for.
 */
package gdt;

public final class NativeItemListener {
    public final NativeItem item;

    public NativeItemListener(NativeItem item) {
        this.item = item;
    }
}
