package sigmob;

import adapter.SdkInitAdapter;

/**
 * A Sigmob SDK start begun at construction. Its result goes to the init adapter, which reports it
 * on its init callback.
 */
public final class SigmobStarter {
    public final SdkInitAdapter listener;
    public final long startTime;

    public SigmobStarter(SdkInitAdapter listener) {
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
    }
}
