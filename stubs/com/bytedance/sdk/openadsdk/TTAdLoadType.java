package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
