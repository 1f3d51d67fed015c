package main;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import org.sil.app.lib.common.ai.AIManager;

import analytics.AnalyticsManager;
import app.R;
import app.book.BookCollection;
import app.reader.AudioReaderFragment;
import app.reader.BaseReaderFragment;
import app.reader.BottomNavigationMenuListener;
import app.reader.ChoiceFragment;
import app.reader.ContentsFragment;
import app.util.StringUtils;
import audio.DownloadManager;
import audio.PlaybackController;
import book.Library;
import book.Reference;
import contents.ContentsLink;
import core.ReaderFragment;
import theme.ThemeHolder;
import z1.BibleApp;

/**
 * The app's one activity: it shows one screen at a time, opened by the screen ids the app uses.
 * The launch intent names the first: extra "screen" (51 contents with "screen-id", 71 downloads),
 * or "reference" ("collection|book chapter") for the audio reader.
 */
public class ReaderActivity extends FragmentActivity implements ContentsFragment.ContentsListener,
        BaseReaderFragment.OnFragmentDestroyedListener, BaseReaderFragment.OnNeedToReloadLibraryListener,
        BottomNavigationMenuListener {
    private final Map<Integer, String> screenStates = new HashMap<>();
    private final ReaderFragment readerFragment = new ReaderFragment();
    private final AIManager aiManager = new AIManager();
    private AnalyticsManager analytics;
    private ThemeHolder themeHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = new AnalyticsManager(getString(R.string.app_name),
                getLibrary().getSettings().preferences().getBoolean("share-tracking", false));
        refresh();
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.screen);
        setContentView(container);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            if (extras.getString("reference") != null) {
                openReference(extras.getString("reference"));
            } else {
                navigate(extras.getInt("screen", 71), extras.getString("screen-id"));
            }
        }
    }

    /**
     * Open a screen by its id; the target names what it shows.
     */
    public void navigate(int screen, String target) {
        Fragment fragment = null;
        if (screen == 51) {
            fragment = ContentsFragment.newInstance(target);
        } else if (screen == 71) {
            fragment = ChoiceFragment.newInstance();
        }
        show(fragment);
    }

    private void show(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.screen, fragment).commit();
        }
    }

    /**
     * Open the audio reader at the reference's chapter.
     */
    public void openReference(String text) {
        Reference reference = new Reference(text);
        BookCollection collection = getLibrary().findCollection(reference.getCollection());
        getApp().setCurrentBook(collection, collection.findBook(reference.getBookId()));
        getLibrary().setCurrentChapter(StringUtils.toInt(reference.getChapter()));
        show(AudioReaderFragment.newInstance());
    }

    public BibleApp getApp() {
        return (BibleApp) getApplication();
    }

    public Library getLibrary() {
        return getApp().getLibrary();
    }

    public AppComponent getAppComponent() {
        return getApp().getComponent();
    }

    public DownloadManager getDownloadManager() {
        return getAppComponent().getAudioDownloadManager();
    }

    public PlaybackController getPlaybackController() {
        return getAppComponent().getPlaybackController();
    }

    public ReaderFragment getReaderFragment() {
        return readerFragment;
    }

    public AIManager getAiManager() {
        return aiManager;
    }

    public AnalyticsManager getAnalytics() {
        return analytics;
    }

    public AnalyticsManager getShareService() {
        return analytics;
    }

    public ThemeHolder getThemeHolder() {
        return themeHolder;
    }

    /**
     * The activity manages its resources itself.
     */
    public ReaderActivity getResourceManager() {
        return this;
    }

    /**
     * Read the theme from the library's settings again.
     */
    public void refresh() {
        themeHolder = new ThemeHolder(getLibrary().getSettings().preferences().getBoolean("audio-enabled", true));
    }

    public boolean isOnline() {
        ConnectivityManager manager = getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return network != null && network.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Web links need the network; every other link the app opens itself.
     */
    public boolean canHandleLink(String link) {
        return isOnline() || !link.matches("https?://.*");
    }

    public boolean isContentsVisible() {
        return getSupportFragmentManager().findFragmentById(R.id.screen) instanceof ContentsFragment;
    }

    public void saveState(int screen, String state) {
        screenStates.put(screen, state);
    }

    @Override
    public void onContentsAction() {
        finish();
    }

    @Override
    public void onContentsRefresh() {
        refresh();
    }

    /**
     * Open what a contents item links to: a reference in the audio reader, a screen by its number,
     * or a web address.
     */
    @Override
    public void onContentsItemSelected(ContentsLink link) {
        String target = link.getTarget();
        if (link.getLinkType() == ContentsLink.LinkType.LINK_TO_REFERENCE) {
            openReference(target);
        } else if (StringUtils.isNumeric(target)) {
            navigate(Integer.parseInt(target), null);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        }
    }

    @Override
    public void onFragmentDestroyed(BaseReaderFragment fragment) {
        getPlaybackController().stop();
    }

    @Override
    public void onReloadLibrary() {
        recreate();
    }
}
