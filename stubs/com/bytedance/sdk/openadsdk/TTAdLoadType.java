/* Stand-in for the CSJ ad SDK (an ad service, not served): called members only. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
