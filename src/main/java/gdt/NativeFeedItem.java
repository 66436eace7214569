package gdt;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/** One ad of a loaded native feed. */
public final class NativeFeedItem {
    public NativeUnifiedADData data;
    public boolean shown;
    public NativeFeedItemListener listener;
}
