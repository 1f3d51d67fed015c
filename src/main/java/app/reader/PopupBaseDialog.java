package app.reader;

import android.util.TypedValue;

import androidx.fragment.app.DialogFragment;

import app.config.Settings;
import app.widget.HtmlContentView;
import app.widget.WebPanel;
import book.Library;
import main.ReaderActivity;

/**
 * A dialog shown over a reader screen, with the host's library and its settings.
 */
public abstract class PopupBaseDialog extends DialogFragment {

    protected Library getLibrary() {
        return ((ReaderActivity) requireActivity()).getLibrary();
    }

    protected Settings getSettings() {
        return getLibrary().getSettings();
    }

    /**
     * Whether the screen behind the popup is dimmed: the library's property "popup-dim".
     */
    protected boolean isDimEnabled() {
        return getSettings().preferences().getBoolean("popup-dim", false);
    }

    protected HtmlContentView createContentView(int backgroundColor) {
        return new WebPanel(getActivity(), backgroundColor);
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
