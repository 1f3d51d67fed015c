package app.widget;

/**
 * Hears the links clicked in a web panel, and its closing.
 */
public abstract class LinkClickListenerBase {

    public abstract void onLinkClicked(String url);

    public void onClose() {
    }
}
