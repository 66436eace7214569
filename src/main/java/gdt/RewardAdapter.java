package gdt;

import java.util.function.Function;

public final class RewardAdapter {
    public Function callback;
    public RewardInteraction interaction;

    /** Makes the interaction once; the load and cached events then carry the same one. */
    public void prepareInteraction() {
        if (this.interaction == null) {
            this.interaction = new RewardInteraction();
        }
    }
}
