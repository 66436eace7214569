package sdk;

import adapter.SdkInitAdapter;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;

import settings.InitConfig;

import task.SdkTask;

import util.ValueUtils;

/** Starts the Kuaishou SDK for an init adapter, on TaskRunner when asyncMode is set. */
public class SdkManager {
    public boolean asyncMode;
    private Context context;
    private SdkInitAdapter adapter;
    private InitConfig config;

    public void init(Context context, SdkInitAdapter adapter, InitConfig config) {
        this.context = context;
        this.adapter = adapter;
        this.config = config;
        if (this.asyncMode) {
            TaskRunner.submit(new SdkTask(this, 1));
        } else {
            this.start();
        }
    }

    /**
     * Starts the SDK with the app id (3) and app name (8), reports the times, then marks the
     * adapter initialized, hands the user params on and notifies success, or reports the error.
     */
    public void start() {
        String appId = null;
        String appName = null;
        if (this.config.hasParams()) {
            appId = (String) ValueUtils.cast(this.config.params.get(3), String.class, null);
            appName = (String) ValueUtils.cast(this.config.params.get(8), String.class, null);
        }
        long startTime = System.currentTimeMillis();
        boolean started = KsAdSDK.init(this.context, appId, appName);
        long endTime = System.currentTimeMillis();
        if (started) {
            this.adapter.reportDuration(1, startTime, endTime);
            this.adapter.initialized = true;
            this.refreshConfig();
            this.adapter.notifySuccess();
        } else {
            this.adapter.reportDuration(0, startTime, endTime);
            this.adapter.reportInitError("ks init fail: no app id");
        }
    }

    /** Hands the user params of the adapter's current config to the SDK. */
    public void refreshConfig() {
        KsAdSDK.setUserData(this.adapter.config.userData);
    }
}
