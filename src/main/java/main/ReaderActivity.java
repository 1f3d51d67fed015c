/*
 * Runs every screen in one container view whose id is R.id.screen, replacing the shown fragment
 * each time. onCreate sets up analytics and the theme, then, on a first start only, opens either
 * the reference or the screen named in the launch extras, and may add a popup on top. navigate
 * turns screen ids into fragments. Contents items route by link type to the audio reader, another
 * screen or an outside viewer. Most reading-plan callbacks at the end only show a toast naming
 * what was chosen.
 */
package main;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import org.sil.app.lib.common.ai.AIManager;

import analytics.AnalyticsManager;
import app.R;
import app.audio.AudioEventListener;
import app.audio.AudioRequest;
import app.audio.OnAudioEventListener;
import app.book.Book;
import app.book.BookCollection;
import app.book.Exercise;
import app.book.Section;
import app.dictionary.DictionaryPage;
import app.playback.PlaybackEvent;
import app.reader.AudioReaderFragment;
import app.reader.BaseReaderFragment;
import app.reader.BottomNavigationMenuListener;
import app.reader.ChoiceFragment;
import app.reader.ContentsFragment;
import app.reader.ImageCropFragment;
import app.reader.PopupDialogFragment;
import app.reader.ReferenceTextFragment;
import app.resource.Resource;
import app.topic.Topic;
import app.util.Callback;
import app.util.StringUtils;
import audio.DownloadManager;
import audio.PlaybackController;
import book.Library;
import book.Reference;
import contents.ContentsLink;
import core.ReaderFragment;
import helper.ColorHelper;
import menu.MenuSection;
import theme.ThemeHolder;
import z1.BibleApp;

/**
 * The app's one activity: it shows one screen at a time, opened by the screen ids the app uses.
 * The launch intent names the first: extra "screen" (51 contents with "screen-id", 71 downloads,
 * 76 image crop with "filename", 77 reference text with "text" and "ref-text"), or "reference"
 * ("collection|book chapter") for the audio reader; with "content" it also shows that HTML in a
 * popup, for the collection "collection" and the first section of its book "book" when they are
 * named.
 */
public class ReaderActivity extends FragmentActivity implements ContentsFragment.ContentsListener,
        BaseReaderFragment.OnFragmentDestroyedListener, BaseReaderFragment.OnNeedToReloadLibraryListener,
        BottomNavigationMenuListener, PopupDialogFragment.PopupLinkListener, OnAudioEventListener {
    /**
     * Saved state text by screen id; saving again for the same screen replaces the earlier text.
     */
    private final Map<Integer, String> screenStates = new HashMap<>();
    /**
     * A plain state holder made with the activity; the fragment manager never sees it.
     */
    private final ReaderFragment readerFragment = new ReaderFragment();
    private final AIManager aiManager = new AIManager();
    private AnalyticsManager analytics;
    private ThemeHolder themeHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sharing of tracking is read from the library settings' "share-tracking" preference and
        // is off when that preference is absent.
        analytics = new AnalyticsManager(getString(R.string.app_name),
                getLibrary().getSettings().preferences().getBoolean("share-tracking", false));
        // Sets themeHolder before any screen is committed below.
        refresh();
        FrameLayout container = new FrameLayout(this);
        // The container needs this id before any fragment is put into it, because show replaces
        // into R.id.screen.
        container.setId(R.id.screen);
        setContentView(container);
        // On a re-created activity, such as after onReloadLibrary, the fragment manager restores
        // the last screen, so the launch extras are not replayed.
        if (savedInstanceState == null) {
            // With no extras an empty bundle is used, so screen 71 opens with no target.
            Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            int screen = extras.getInt("screen", 71);
            // A "reference" extra wins over "screen", which is then ignored.
            if (extras.getString("reference") != null) {
                openReference(extras.getString("reference"));
            } else {
                // The target's extra depends on the screen: 76 reads "filename", 77 reads "text",
                // and any other screen reads "screen-id". For example, screen 51 with screen-id
                // "main" opens the contents screen "main".
                navigate(screen, extras.getString(screen == 76 ? "filename" : screen == 77 ? "text" : "screen-id"));
            }
            // The popup is shown whichever screen was opened.
            if (extras.getString("content") != null) showPopup(extras);
        }
    }

    /**
     * Open a screen by its id; the target names what it shows.
     */
    public void navigate(int screen, String target) {
        Fragment fragment = null;
        // Any id other than 51, 71, 76 or 77 leaves the fragment null, so show does nothing and
        // the current screen stays.
        if (screen == 51) {
            fragment = ContentsFragment.newInstance(target);
        } else if (screen == 71) {
            fragment = ChoiceFragment.newInstance();
        } else if (screen == 76) {
            fragment = ImageCropFragment.newInstance(target);
        } else if (screen == 77) {
            // The text's reference comes with the launch intent.
            fragment = ReferenceTextFragment.newInstance(target, getIntent().getStringExtra("ref-text"));
        }
        show(fragment);
    }

    private void show(Fragment fragment) {
        if (fragment != null) {
            // replace is committed without a back stack entry, so Back does not return to the
            // previous screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.screen, fragment).commit();
        }
    }

    /**
     * Open the audio reader at the reference's chapter.
     */
    public void openReference(String text) {
        Reference reference = new Reference(text);
        // The reference must name a collection the library has, because findCollection answers
        // null otherwise and the next line uses the result.
        BookCollection collection = getLibrary().findCollection(reference.getCollection());
        getApp().setCurrentBook(collection, collection.findBook(reference.getBookId()));
        // The chapter, e.g. "3" in "C01|GEN 3", goes to the library, whose getCurrentReference
        // pairs it with the current book.
        getLibrary().setCurrentChapter(StringUtils.toInt(reference.getChapter()));
        // The audio reader is shown only after the book and chapter are set.
        show(AudioReaderFragment.newInstance());
    }

    public BibleApp getApp() {
        // The application must be a BibleApp, or the cast throws ClassCastException.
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

    /**
     * Sharing goes through the same analytics object made in onCreate.
     */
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
        // Answers the activity itself.
        return this;
    }

    /**
     * Read the theme from the library's settings again.
     */
    public void refresh() {
        // Makes a new theme holder from the "audio-enabled" preference, which is on when absent;
        // onContentsRefresh also calls this.
        themeHolder = new ThemeHolder(getLibrary().getSettings().preferences().getBoolean("audio-enabled", true));
    }

    public boolean isOnline() {
        ConnectivityManager manager = getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // False when the active network gives no capabilities or lacks the internet capability.
        return network != null && network.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Web links need the network; every other link the app opens itself.
     */
    public boolean canHandleLink(String link) {
        return isOnline() || !link.matches("https?://.*");
    }

    public boolean isContentsVisible() {
        // True only while the fragment in the screen container is a ContentsFragment.
        return getSupportFragmentManager().findFragmentById(R.id.screen) instanceof ContentsFragment;
    }

    public void saveState(int screen, String state) {
        screenStates.put(screen, state);
    }

    @Override
    public void onContentsAction() {
        // A contents action closes the activity.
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
        // Reference links open the audio reader. Other numeric targets open that screen id, so
        // "71" opens downloads, and anything else goes to an ACTION_VIEW intent as a URI.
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
        // Any reader fragment being destroyed stops playback.
        getPlaybackController().stop();
    }

    @Override
    public void onReloadLibrary() {
        // recreate rebuilds the activity with a saved state, so onCreate skips the launch extras.
        recreate();
    }

    // ========= The image crop screen and the popup

    private void showPopup(Bundle extras) {
        // The library data's background colour is used, or white when it is missing or does not
        // parse.
        PopupDialogFragment popup = PopupDialogFragment.newInstance(extras.getString("content"),
                ColorHelper.parseColor(getLibrary().getLibraryData().getBackgroundColor(), Color.WHITE));
        BookCollection collection = getLibrary().findCollection(extras.getString("collection"));
        // The book is looked up only when the collection was found.
        Book book = collection != null ? collection.findBook(extras.getString("book")) : null;
        if (collection != null) popup.setCollection(collection);
        // The book must have at least one section, and its first one must be a Section.
        if (book != null) popup.setSection((Section) book.getSections().get(0));
        // Shown as a dialog tagged "popup" on top of the current screen.
        popup.show(getSupportFragmentManager(), "popup");
    }

    /**
     * The crop was saved to the path: hand it back as the result.
     */
    public void onImageCropped(String path) {
        // The result carries the path under "filename", the same key that screen 76 reads at
        // launch.
        setResult(RESULT_OK, new Intent().putExtra("filename", path));
        finish();
    }

    /**
     * The resource, session, exercise, section, level, topic and dictionary callbacks only show
     * this short toast.
     */
    private void showChoice(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlayAudio(String audioId, AudioEventListener listener) {
        // audioId must be the id of some chapter's audio in the library; findAudio answers null
        // otherwise, and the next line needs the event.
        PlaybackEvent event = getLibrary().findAudio(audioId);
        getApp().getAudioController().play(this, event, false, new AudioRequest(event.getBook(), null, event.getAudio()),
                listener != null ? listener : new AudioEventListener() {
                    public void onPlaybackStarted(PlaybackEvent eventData) {}
                    public void onPlaybackFinished(PlaybackEvent eventData, boolean screenChanged, AudioRequest request) {}
                    public void onPlaybackStopped() {}
                    public void onPlaybackStatus(Callback callback, String pageId, AudioRequest request) {}
                });
    }

    /**
     * The contents screen is the index: the index link opens the contents menu's item at the index.
     */
    @Override
    public void onIndexLink(BookCollection collection, int index, Section refSection) {
        // The index picks an item of the contents menu, and that item opens as the contents screen
        // (51).
        navigate(51, getLibrary().getLibraryData().getMenuModel().getItem(MenuSection.CONTENTS, index));
    }

    @Override
    public void onResourceSelected(Resource resource) {
        showChoice("Resource: " + resource.getTitle());
    }

    @Override
    public void onResourceOpened(Resource resource) {
        showChoice("Resource: " + resource.getTitle());
    }

    @Override
    public void onSessionLink(BookCollection collection, int sessionIndex, Section refSection) {
        // For example, a collection shown as "Luke" with index 2 gives "Luke: session 2".
        showChoice(collection.getDisplayName() + ": session " + sessionIndex);
    }

    @Override
    public void onExerciseStart(BookCollection collection, Exercise exercise, int sessionIndex) {
        showChoice(collection.getDisplayName() + ": exercise " + exercise.getTitle() + ", session " + sessionIndex);
    }

    @Override
    public void onExerciseLink(BookCollection collection, Exercise exercise) {
        showChoice(collection.getDisplayName() + ": exercise " + exercise.getTitle());
    }

    @Override
    public void onSectionLink(BookCollection collection, int sectionIndex, Section refSection) {
        showChoice(collection.getDisplayName() + ": section " + sectionIndex);
    }

    @Override
    public void onCollectionSectionLink(BookCollection collection, int sectionIndex) {
        showChoice(collection.getDisplayName() + ": section " + sectionIndex);
    }

    @Override
    public void onSectionSelected(int sectionIndex, Section refSection) {
        showChoice("Section " + sectionIndex);
    }

    @Override
    public void onLevelSection(int levelIndex, int sectionIndex) {
        // For example, level 1 and section 4 give "Level 1: section 4".
        showChoice("Level " + levelIndex + ": section " + sectionIndex);
    }

    @Override
    public void onTopicSelected(Topic topic) {
        // Shows fixed text and leaves out the topic's details.
        showChoice("Topic");
    }

    @Override
    public void onDictionaryPageSelected(DictionaryPage dictionaryPage) {
        showChoice("Dictionary page");
    }
}
