package gdt;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/** One ad of a loaded native list. */
public final class NativeItem {
    public NativeUnifiedADData data;
    public boolean shown;
    public NativeItemListener listener;
}
