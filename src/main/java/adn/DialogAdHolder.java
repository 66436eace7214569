package adn;

/** The native ad whose GDT download dialog is open. */
public final class DialogAdHolder {
    public final NativeUnifiedAdapter adapter;

    public DialogAdHolder(NativeUnifiedAdapter adapter) {
        this.adapter = adapter;
    }
}
