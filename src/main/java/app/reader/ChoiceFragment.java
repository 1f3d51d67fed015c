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
    private DownloadPageWriter renderer;
    private String currentCommand;

    public static ChoiceFragment newInstance() {
        return new ChoiceFragment();
    }

    @Override
    protected void initPage() {
        updateSearchButtons().reset();
        renderer = new DownloadPageWriter(getLibrary());
        resetState();
    }

    private void resetState() {
        getAppContext().clearSelection();
        saveAndRender(null);
    }

    @Override
    public int getScreenId() {
        return 71;
    }

    @Override
    protected Rect getPadding() {
        return new Rect(1, 3, 1, 3);
    }

    @Override
    protected void handleCommand(String ref) {
        String url = StringUtils.normalize(ref);
        String cmd = null;
        if (url.startsWith("B-")) {
            int n = StringUtils.toInt(url.substring(2));
            BookCollection collection = resolveCurrentLesson();
            Book book = (Book) collection.getBooks().get(n);
            cmd = collection.getId() + "|" + book.getBookId();
        } else if (url.startsWith("BC-")) {
            // Collection list
            int n = StringUtils.toInt(url.substring(3));
            BookCollection lesson = (BookCollection) getLibrary().getCollections().get(n);
            cmd = lesson.getId();
        } else if (url.startsWith("CC-ALL")) {
            updateSearchButtons().runScript("checkAllCheckboxes();");
            return;
        } else if (url.startsWith("CC-")) {
            int n = StringUtils.toInt(url.substring(3));
            updateSearchButtons().runScript("changeCheckbox(" + n + ", true);");
            return;
        } else if (url.startsWith("C-")) {
            int segIndex = StringUtils.toInt(url.substring(2));
            BookCollection collection = resolveCurrentLesson();
            Book book = resolveExercise();
            Page selectedPage = book.findPage(segIndex);
            playAudio(collection, book, selectedPage);
            return;
        } else {
            return;
        }
        saveAndRender(cmd);
    }

    private void playAudio(BookCollection collection, Book book, Page page) {
        Chapter chapter = book.getChapterOfPage(page);
        Marker marker = createMarker(chapter.getAudio().getId());
        PlaybackEvent eventData = new PlaybackEvent(collection, book, page.getId(), chapter.getAudio());
        AudioController audioManager = getAudioManager();

        AudioRequest audioRequest = new AudioRequest(book, marker, chapter.getAudio());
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
        audioManager.play(getActivity(), eventData, false, audioRequest, audioEventListener);
    }

    private AudioController getAudioManager() {
        return getAppContext().getAudioController();
    }

    private BookCollection resolveCurrentLesson() {
        BookCollection lesson = null;
        if (StringUtils.isNotBlank(currentCommand)) {
            // {collectionId}|{bookId}
            List<String> parts = StringUtils.split(currentCommand, '|', true);
            lesson = getLibrary().findCollection(parts.get(0));
        } else {
            // Use default order
            lesson = getLibrary().getDefaultCollection();
        }
        return lesson;
    }

    private Book resolveExercise() {
        if (StringUtils.isNotBlank(currentCommand)) {
            // {collectionId}|{bookId}
            List<String> parts = StringUtils.split(currentCommand, '|', true);
            if (parts.size() > 1) {
                BookCollection lesson = getLibrary().findCollection(parts.get(0));
                return lesson.findBook(parts.get(1));
            }
        }
        return null;
    }


    public void saveAndRender(String collectionId) {
        this.currentCommand = collectionId;
        getScreenState().saveState(71, collectionId);
        String html = null;

        // parts are collection|book
        if (StringUtils.isBlank(collectionId)) {
            html = renderer.renderLibrary();
        } else {
            List<String> parts = StringUtils.split(collectionId, '|', true);
            if (!parts.isEmpty()) {
                BookCollection session = getLibrary().findCollection(parts.get(0));
                if (parts.size() > 1) {
                    Book book = session.findBook(parts.get(1));
                    getAppContext().setCurrentBook(session, book);
                    html = renderer.renderBook(session, book);
                } else {
                    html = renderer.renderCollection(session);
                }
            }
        }
        if (StringUtils.isNotBlank(html)) {
            updateSearchButtons().loadHtml(html);
        }
    }


    protected void playAudioEvent(PlaybackEvent eventData, boolean wrap, AudioRequest audioRequest) {
        Marker marker = getMarker(eventData.getAudio());
        AudioController audioManager = getAudioManager();
        if (StringUtils.isBlank(audioManager.checkPlayback(eventData.getKey(), marker, eventData.getAudio().getLabel()))) {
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
            audioManager.playNext(getActivity(), eventData, wrap, audioRequest, audioEventListener);
        }
    }
}
