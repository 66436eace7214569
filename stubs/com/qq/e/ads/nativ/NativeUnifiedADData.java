/* Stand-in for the GDT ad SDK (an ad service, not served): called members only. */
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
}
