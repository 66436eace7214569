package gdt;

import android.content.Context;

import app.bridge.AdEventBridge;

import model.AdSlotConfig;

/**
 * The events of a loaded GDT reward ad: AdEventBridge's notify calls on the callback that the
 * receiver of the load event sets. It loads nothing itself.
 */
public final class RewardInteraction extends AdEventBridge {
    @Override
    public void initSdk(Context context, AdSlotConfig slotConfig) {
    }
}
