/*
 * Reader screens extend this: subclasses supply the settings hooks, while the helpers reach the
 * library, analytics, reader fragment and network state through the hosting ReaderActivity. Those
 * helpers cast getActivity, so they need the fragment attached. LoadTask resolves a file request
 * on a background thread and maps the handler's answer to one FileEvents call on the main thread.
 */
package base;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsManager;
import app.config.Settings;
import app.reader.BottomNavigationMenuListener;
import app.widget.WebPanel;
import book.Library;
import core.Preferences;
import core.ReaderFragment;
import helper.ColorHelper;
import main.ReaderActivity;
import menu.MenuSection;
import model.MediaInfo;
import model.MediaItem;
import player.FileHandler;
import player.FileRequest;
import widget.ContentsPanel;
import widget.FileEvents;
import z2.Localizer;

/**
 * A screen of the reader, hosted by ReaderActivity.
 */
public abstract class AppFragment extends Fragment {
    protected BottomNavigationMenuListener bottomNavigationListener;

    protected abstract boolean isCategoryEnabled(MenuSection category);

    protected abstract Preferences getPreferences();

    protected abstract boolean isDownloadPaused();

    protected abstract int getViewMode();

    protected abstract int getTextSize();

    protected abstract boolean isExtraEnabled();

    /**
     * Defaults to 0; getTypeId follows whatever a subclass returns here.
     */
    public int getScreenId() {
        return 0;
    }

    public int getTypeId() {
        return getScreenId();
    }

    protected LinearLayout getBottomBar() {
        return null;
    }

    public ReaderActivity getBaseActivity() {
        // Null when the fragment is not attached, and a ClassCastException if the host is another
        // activity.
        return (ReaderActivity) getActivity();
    }

    protected ReaderActivity getNavigator() {
        return getBaseActivity();
    }

    protected ReaderFragment getReaderFragment() {
        return getBaseActivity().getReaderFragment();
    }

    protected AnalyticsManager getAnalytics() {
        return getBaseActivity().getAnalytics();
    }

    protected Settings getStyles() {
        return getBaseActivity().getLibrary().getSettings();
    }

    protected MediaInfo getMediaInfo(MediaItem item) {
        return getBaseActivity().getLibrary().getMediaInfo(item);
    }

    /**
     * The key of this screen's playback session.
     */
    protected String getSessionKey() {
        // The simple class name, so every instance of one screen class shares the same key.
        return getClass().getSimpleName();
    }

    public String getLocalized(String key) {
        return Localizer.INSTANCE.getText(key);
    }

    public void showError(String message) {
        // requireContext throws when the fragment is detached; errors use a long toast, while
        // showMessage uses a short one.
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    protected void showMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Give the view the typeface and the library's text colour.
     */
    protected void applyStyle(Library library, TextView view, String styleName, Typeface typeface) {
        view.setTypeface(typeface);
        // The colour string comes from the library's style, whose default is "inherit"; black is
        // passed to the parser as the fallback.
        view.setTextColor(ColorHelper.parseColor(library.getSettings().getStyle().getColor(), Color.BLACK));
    }

    protected ContentsPanel createPanel(int backgroundColor) {
        return new WebPanel(getActivity(), backgroundColor);
    }

    /**
     * Hook for a screen to set up before its views are built.
     */
    protected void initViews() {
    }

    /**
     * The host shows no menu, so there is nothing to select.
     */
    protected void selectMenu(MenuSection section, String id) {
    }

    protected void refreshLayout() {
        // Does nothing before the view exists or after it has been destroyed.
        if (getView() != null) getView().requestLayout();
    }

    protected boolean isNetworkAllowed() {
        return getBaseActivity().isOnline();
    }

    /**
     * Finds a requested file with the screen's file handler away from the main thread, then tells
     * the callback what was found.
     */
    protected abstract static class LoadTask extends AsyncTask<Void, Void, FileHandler.Result> {
        private final FileRequest request;
        private final FileEvents callback;

        /**
         * The request and callback are fixed at construction, and the same request object is
         * handed back to the callback.
         */
        protected LoadTask(FileRequest request, FileEvents callback) {
            this.request = request;
            this.callback = callback;
        }

        protected abstract FileHandler getHandler();

        @Override
        protected FileHandler.Result doInBackground(Void... params) {
            // Runs on the background thread; a subclass that returns no handler makes the request
            // count as not found.
            FileHandler handler = getHandler();
            return handler != null ? handler.handle(request) : FileHandler.Result.NOT_FOUND;
        }

        @Override
        protected void onPostExecute(FileHandler.Result result) {
            // Runs on the main thread. NOT_FOUND and any other result fall to onFileNotFound, so
            // each result maps to one callback.
            switch (result) {
                case FOUND:
                    callback.onFileFound(request);
                    break;
                case NEEDS_STREAMING:
                    callback.onFileNeedsToBeStreamed(request);
                    break;
                case NEEDS_DOWNLOAD:
                    callback.onFileNeedsToBeDownloaded(request);
                    break;
                default:
                    callback.onFileNotFound(request);
            }
        }
    }
}
