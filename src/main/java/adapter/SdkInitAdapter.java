package adapter;

import app.bridge.SdkInitBridge;

import sdk.SdkManager;

/** The init adapter the mediation creates; its SdkManager starts the Kuaishou SDK. */
public class SdkInitAdapter extends SdkInitBridge {
    public boolean initialized;
    private final SdkManager sdkManager = new SdkManager();

    public SdkManager getSdkManager() {
        return this.sdkManager;
    }
}
