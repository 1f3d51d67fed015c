/*
 * Drives a library browsing screen drawn as HTML in a web panel. Clicked link references arrive in
 * handleCommand, which turns them into a collection id or a collectionId|bookId command.
 * saveAndRender stores that command in the field and in screen state, then renders the library, a
 * collection or a book. Later clicks read the stored command back through resolveCurrentCollection
 * and resolveCurrentBook. Page links start chapter audio, and when it finishes the listener calls
 * playAudioEvent to ask the controller for the next item; checkbox links only run script in the
 * page.
 */
package app.reader;

import android.graphics.Rect;

import java.util.List;

import app.audio.AudioController;
import app.audio.AudioEventListener;
import app.audio.AudioEventListenerDefaults;
import app.audio.AudioRequest;
import app.book.Book;
import app.book.BookCollection;
import app.book.Chapter;
import app.book.Page;
import app.download.DownloadPageWriter;
import app.marker.Marker;
import app.playback.PlaybackEvent;
import app.util.Callback;
import app.util.StringUtils;

/**
 * Collections, Exercise, and Audio selection
 */

public class ChoiceFragment extends BaseLibraryFragment {
    /**
     * Built in initPage from the library and used by every saveAndRender, so initPage must run
     * before anything is rendered.
     */
    private DownloadPageWriter renderer;
    /**
     * Last command given to saveAndRender: null or blank for the whole library, a collection id,
     * or collectionId|bookId. Both resolve helpers parse it.
     */
    private String currentCommand;

    public static ChoiceFragment newInstance() {
        return new ChoiceFragment();
    }

    @Override
    protected void initPage() {
        // Clears the selection and renders the top-level library through a null command, which
        // also overwrites the state saved for this screen.
        getWebPanel().reset();
        renderer = new DownloadPageWriter(getLibrary());
        resetState();
    }

    private void resetState() {
        getAppContext().clearSelection();
        saveAndRender(null);
    }

    @Override
    public int getScreenId() {
        // Same id that saveAndRender uses as the key for saveState; the two must stay equal.
        return 71;
    }

    @Override
    protected Rect getPadding() {
        return new Rect(1, 3, 1, 3);
    }

    @Override
    protected void handleCommand(String ref) {
        // Branches are picked by prefix of the normalized reference. CC-ALL is tested before CC-
        // because it also begins with CC-; if the order were swapped, "ALL" would be parsed as a
        // checkbox number.
        String url = StringUtils.normalize(ref);
        String cmd = null;
        if (url.startsWith("B-")) {
            // Example: "B-3" takes book 3 of the current collection and builds a command such as
            // "col1|book7", which renders that book.
            int n = StringUtils.toInt(url.substring(2));
            BookCollection collection = resolveCurrentCollection();
            Book book = (Book) collection.getBooks().get(n);
            cmd = collection.getId() + "|" + book.getBookId();
        } else if (url.startsWith("BC-")) {
            // Collection list
            int n = StringUtils.toInt(url.substring(3));
            // "BC-n" picks collection n from the library, and the command is only its id, so
            // saveAndRender shows that collection.
            BookCollection collection = (BookCollection) getLibrary().getCollections().get(n);
            cmd = collection.getId();
        } else if (url.startsWith("CC-ALL")) {
            getWebPanel().runScript("checkAllCheckboxes();");
            return;
        } else if (url.startsWith("CC-")) {
            int n = StringUtils.toInt(url.substring(3));
            // Checkbox links only change the page through script and return without saving state
            // or re-rendering.
            getWebPanel().runScript("changeCheckbox(" + n + ", true);");
            return;
        } else if (url.startsWith("C-")) {
            // "C-n" plays audio for page n of the book named in the current command;
            // resolveCurrentBook returns null when the command has no book part.
            int segIndex = StringUtils.toInt(url.substring(2));
            BookCollection collection = resolveCurrentCollection();
            Book book = resolveCurrentBook();
            Page selectedPage = book.findPage(segIndex);
            playAudio(collection, book, selectedPage);
            return;
        } else {
            // Unknown prefixes are ignored, leaving the state and the page as they are.
            return;
        }
        // Reached only from the B- and BC- branches, the only ones that set cmd.
        saveAndRender(cmd);
    }

    private void playAudio(BookCollection collection, Book book, Page page) {
        // The audio belongs to the chapter that contains the page, and the marker is created for
        // that audio id; the event carries the collection, the book, the page id and that audio.
        Chapter chapter = book.getChapterOfPage(page);
        Marker marker = createMarker(chapter.getAudio().getId());
        PlaybackEvent eventData = new PlaybackEvent(collection, book, page.getId(), chapter.getAudio());
        AudioController audioController = getAudioController();

        AudioRequest audioRequest = new AudioRequest(book, marker, chapter.getAudio());
        // Only onPlaybackFinished differs from the defaults: it hands off to playAudioEvent and
        // passes screenChanged as its wrap flag.
        AudioEventListener audioEventListener = new AudioEventListener() {
            @Override
            public void onPlaybackFinished(PlaybackEvent eventData, boolean screenChanged, AudioRequest audioRequest) {
                playAudioEvent(eventData, screenChanged, audioRequest);
            }

            @Override
            public void onPlaybackStarted(PlaybackEvent eventData) {
                AudioEventListenerDefaults.onPlaybackStarted(this, eventData);
            }

            @Override
            public void onPlaybackStopped() {
                AudioEventListenerDefaults.onPlaybackStopped(this);
            }

            @Override
            public void onPlaybackStatus(Callback eventListener, String pageId, AudioRequest audioRequest) {
                AudioEventListenerDefaults.onPlaybackStatus(this, eventListener, pageId, audioRequest);
            }
        };

        // autoScroll false, nothing to scroll to
        audioController.play(getActivity(), eventData, false, audioRequest, audioEventListener);
    }

    private AudioController getAudioController() {
        return getAppContext().getAudioController();
    }

    /**
     * Uses the first part of the stored command as the collection id; with no command it falls
     * back to the library's default collection.
     */
    private BookCollection resolveCurrentCollection() {
        BookCollection collection = null;
        if (StringUtils.isNotBlank(currentCommand)) {
            // {collectionId}|{bookId}
            List<String> parts = StringUtils.split(currentCommand, '|', true);
            collection = getLibrary().findCollection(parts.get(0));
        } else {
            // Use default order
            collection = getLibrary().getDefaultCollection();
        }
        return collection;
    }

    private Book resolveCurrentBook() {
        if (StringUtils.isNotBlank(currentCommand)) {
            // {collectionId}|{bookId}
            List<String> parts = StringUtils.split(currentCommand, '|', true);
            // A bare collection id splits into one part, so only a collectionId|bookId command
            // yields a book.
            if (parts.size() > 1) {
                BookCollection collection = getLibrary().findCollection(parts.get(0));
                return collection.findBook(parts.get(1));
            }
        }
        return null;
    }


    /**
     * Stores the command in the field and under screen 71 before rendering, so even a command that
     * renders nothing is remembered. Example: "col1|book7" splits into two parts, makes that book
     * current and renders it; "col1" alone renders the collection.
     */
    public void saveAndRender(String command) {
        this.currentCommand = command;
        getScreenState().saveState(71, command);
        String html = null;

        // parts are collection|book
        if (StringUtils.isBlank(command)) {
            html = renderer.renderLibrary();
        } else {
            List<String> parts = StringUtils.split(command, '|', true);
            // If splitting yields no parts, html stays null and the panel keeps its previous
            // content.
            if (!parts.isEmpty()) {
                BookCollection collection = getLibrary().findCollection(parts.get(0));
                if (parts.size() > 1) {
                    Book book = collection.findBook(parts.get(1));
                    getAppContext().setCurrentBook(collection, book);
                    html = renderer.renderBook(collection, book);
                } else {
                    html = renderer.renderCollection(collection);
                }
            }
        }
        // Only non-blank HTML replaces what the panel shows.
        if (StringUtils.isNotBlank(html)) {
            getWebPanel().loadHtml(html);
        }
    }


    /**
     * Asks for the next item only when checkPlayback returns a blank string for the event key, the
     * marker and the audio label; any non-blank result ends here. The listener built here sends
     * onPlaybackFinished to the defaults, not back to this method.
     */
    protected void playAudioEvent(PlaybackEvent eventData, boolean wrap, AudioRequest audioRequest) {
        Marker marker = getMarker(eventData.getAudio());
        AudioController audioController = getAudioController();
        if (StringUtils.isBlank(audioController.checkPlayback(eventData.getKey(), marker, eventData.getAudio().getLabel()))) {
            AudioEventListener audioEventListener = new AudioEventListener() {
                @Override
                public void onPlaybackFinished(PlaybackEvent eventData, boolean screenChanged, AudioRequest audioRequest) {
                    AudioEventListenerDefaults.onPlaybackFinished(this, eventData, screenChanged, audioRequest);
                }

                @Override
                public void onPlaybackStarted(PlaybackEvent eventData) {
                    AudioEventListenerDefaults.onPlaybackStarted(this, eventData);
                }

                @Override
                public void onPlaybackStopped() {
                    AudioEventListenerDefaults.onPlaybackStopped(this);
                }

                @Override
                public void onPlaybackStatus(Callback eventListener, String pageId, AudioRequest audioRequest) {
                    AudioEventListenerDefaults.onPlaybackStatus(this, eventListener, pageId, audioRequest);
                }
            };
            // wrap carries the screenChanged flag from the playback that just finished.
            audioController.playNext(getActivity(), eventData, wrap, audioRequest, audioEventListener);
        }
    }
}
