/* Stand-in for the CSJ ad SDK (an ad service, not served): called members only. */
package com.bytedance.sdk.openadsdk;

/** Stand-in: what an ad is loaded for; the loaded ads are built from it. */
public final class AdSlot {
    private String codeId = "";
    private int rewardAmount;
    private String rewardName = "";

    public String getCodeId() { return codeId; }

    public int getRewardAmount() { return rewardAmount; }

    public String getRewardName() { return rewardName; }

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId == null ? "" : codeId; return this; }

        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public Builder setAdLoadType(TTAdLoadType type) { return this; }

        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }

        public Builder setRewardName(String name) { slot.rewardName = name; return this; }

        public Builder setUserID(String userId) { return this; }

        public Builder setMediaExtra(String extra) { return this; }

        public AdSlot build() { return slot; }
    }
}
