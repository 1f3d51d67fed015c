/*
 * initialize and setContent delegate to init and loadHtml, so both interfaces share one path. init
 * installs the link interception and configure turns on JavaScript. The listener may be set at any
 * time, because it is read on each click.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import widget.ContentsPanel;

/**
 * The app's web view: it shows HTML pages whose base is the app's assets, runs their scripts
 * and hands the links clicked in them to its listener; the link "close" closes it.
 */
@SuppressLint("ViewConstructor")
public class WebPanel extends WebView implements ContentsPanel, HtmlContentView {
    public static final String BASE_URL = "file:///android_asset/";

    private LinkClickListenerBase listener;

    public WebPanel(Context context, int backgroundColor) {
        super(context);
        setBackgroundColor(backgroundColor);
    }

    @Override
    public void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener != null && url.endsWith("/close")) {
                    listener.onClose();
                } else if (listener != null) {
                    listener.onLinkClicked(url);
                }
                // Returning true stops the view from navigating on its own for every link, so a
                // click made while no listener is set does nothing.
                return true;
            }
        });
    }

    @Override
    public void initialize() {
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void configure() {
        getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void setLinkClickListener(LinkClickListenerBase listener) {
        this.listener = listener;
    }

    @Override
    public void loadHtml(String html) {
        // The asset base lets relative links, scripts and images in the HTML resolve inside the
        // app's assets.
        loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null);
    }

    @Override
    public void setContent(String html) {
        loadHtml(html);
    }

    public void runScript(String script) {
        evaluateJavascript(script, null);
    }

    public void reset() {
        loadUrl("about:blank");
    }

    @Override
    public void disableLongPress() {
        setLongClickable(false);
        // The listener returns true, which consumes the long press so the view's default
        // long-press handling does not run.
        setOnLongClickListener(view -> true);
    }

    @Override
    public void release() {
        // The WebView must not be used again after destroy.
        destroy();
    }
}
