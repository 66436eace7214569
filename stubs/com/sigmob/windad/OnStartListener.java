/* Stand-in for the Sigmob ad SDK (an ad service, not served): called members only. */
package com.sigmob.windad;

public interface OnStartListener {
    void onStartSuccess();

    void onStartFail(String message);
}
