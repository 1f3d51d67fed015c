package widget;

import app.widget.LinkClickListenerBase;

/**
 * A panel that shows a contents page.
 */
public interface ContentsPanel {
    void initialize();

    void configure();

    void loadHtml(String html);

    void setLinkClickListener(LinkClickListenerBase listener);

    void release();
}
