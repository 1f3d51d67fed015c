/*
 * The calls a popup makes on an HTML view: set it up, configure it, load content, route link
 * clicks and adjust the view.
 */
package app.widget;

import android.view.ViewGroup;

/**
 * A view that shows HTML content.
 */
public interface HtmlContentView {
    void init();

    void configure();

    void setContent(String html);

    void setLinkClickListener(LinkClickListenerBase listener);

    void disableLongPress();

    void setBackgroundColor(int color);

    void setLayoutParams(ViewGroup.LayoutParams params);
}
