/*
 * Builds a transparent WebPanel for each created view and forwards every clicked link, other than
 * close links, to handleCommand. Subclasses fill the page in initPage and set its spacing through
 * getPadding.
 */
package base;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.marker.Marker;
import app.widget.LinkClickListenerBase;
import app.widget.WebPanel;
import l2.AudioFile;
import main.ReaderActivity;
import z1.BibleApp;

/**
 * A library screen: a web panel whose page's links are the screen's commands.
 */
public abstract class AppLibraryFragment extends Fragment {
    private WebPanel panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new WebPanel(getActivity(), Color.TRANSPARENT);
        // init installs the link interception and configure enables JavaScript, both before
        // initPage loads any page.
        panel.init();
        panel.configure();
        panel.setLinkClickListener(new LinkClickListenerBase() {
            @Override
            public void onLinkClicked(String url) {
                // The full clicked URL is passed; close links go to the listener's onClose
                // instead, which does nothing here.
                handleCommand(url);
            }
        });
        Rect padding = getPadding();
        // getPadding values are taken as dp and converted to pixels; the default Rect gives no
        // padding.
        panel.setPadding(dp(padding.left), dp(padding.top), dp(padding.right), dp(padding.bottom));
        // Called last, so a subclass loads its content into a panel that is already configured.
        initPage();
        return panel;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected void initPage() {
    }

    protected Rect getPadding() {
        return new Rect();
    }

    protected void handleCommand(String ref) {
    }

    public int getScreenId() {
        return 0;
    }

    /**
     * The screen's web panel.
     */
    protected WebPanel getWebPanel() {
        // Null before onCreateView has run.
        return panel;
    }

    protected ReaderActivity getBaseActivity() {
        return (ReaderActivity) getActivity();
    }

    protected BibleApp getAppContext() {
        return (BibleApp) requireActivity().getApplication();
    }

    protected ReaderActivity getScreenState() {
        return getBaseActivity();
    }

    protected Marker createMarker(String audioId) {
        return new Marker(audioId);
    }

    protected Marker getMarker(AudioFile audio) {
        return createMarker(audio.getId());
    }
}
