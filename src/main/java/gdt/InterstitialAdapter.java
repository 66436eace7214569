package gdt;

import java.util.function.Function;

public final class InterstitialAdapter {
    public Object ad;
    public Function callback;
    public AdInteraction interaction;

    /** Makes the interaction once; the receive and cached events then carry the same one. */
    public void prepareInteraction() {
        if (this.interaction == null) {
            this.interaction = new AdInteraction(this.ad, 2);
        }
    }
}
