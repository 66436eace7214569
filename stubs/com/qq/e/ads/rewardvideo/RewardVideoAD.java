/* Stand-in for the GDT ad SDK (an ad service, not served): called members only. */
package com.qq.e.ads.rewardvideo;

public class RewardVideoAD {
    private final int ecpm;
    private final String ecpmLevel;

    public RewardVideoAD(int ecpm, String ecpmLevel) {
        this.ecpm = ecpm;
        this.ecpmLevel = ecpmLevel;
    }

    public int getECPM() {
        return this.ecpm;
    }

    public String getECPMLevel() {
        return this.ecpmLevel;
    }
}
