package task;

import com.kwad.sdk.api.KsAdSDK;

import java.util.concurrent.Callable;

import sdk.SdkManager;

/** SDK work for TaskRunner: action 1 starts the SDK through the manager, 6 answers its version. */
public final class SdkTask implements Callable<Object> {
    private final SdkManager manager;
    private final int action;

    public SdkTask(SdkManager manager, int action) {
        this.manager = manager;
        this.action = action;
    }

    @Override
    public Object call() {
        if (this.action == 1) {
            this.manager.start();
            return null;
        }
        return KsAdSDK.getSDKVersion();
    }
}
