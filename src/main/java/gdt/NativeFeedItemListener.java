/*
 * Ties a listener to the one NativeFeedItem it was made for.
 */
package gdt;

public final class NativeFeedItemListener {
    public final NativeFeedItem item;

    public NativeFeedItemListener(NativeFeedItem item) {
        this.item = item;
    }
}
