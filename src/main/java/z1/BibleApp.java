/*
 * Application object that, on creation, reads the bundled library.json asset as UTF-8, parses it
 * into the Library and builds the component, download index, ffmpeg runner and audio controller
 * around it. The getters return these as built. setCurrentBook records the selection and starts an
 * AudioPreparer for the book. The downloading set records the URLs in progress, and all three of
 * its methods synchronize on the application object.
 */
package z1;

import android.app.Application;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import app.audio.AudioController;
import app.audio.AudioPreparer;
import app.audio.DownloadIndex;
import app.book.Book;
import app.book.BookCollection;
import book.Library;
import main.AppComponent;
import u2.JsonParser;
import y1.FfmpegRunner;
import z2.Localizer;

/**
 * The application: loads the library data once and builds the app's one component.
 */
public class BibleApp extends Application {
    private Library library;
    private AppComponent component;
    private DownloadIndex downloadIndex;
    private FfmpegRunner ffmpegRunner;
    private AudioController audioController;
    private final Set<String> downloading = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Localizer.INSTANCE.init(this);
        // A missing or unreadable asset comes out of readAsset as an IllegalStateException, so the
        // app stops starting rather than running with no library.
        library = new Library(new JsonParser().parse(readAsset("library.json")));
        component = new AppComponent(this, library);
        downloadIndex = new DownloadIndex(this);
        ffmpegRunner = new FfmpegRunner();
        // Built after the component, because it takes the component's storage.
        audioController = new AudioController(library.getAudioSources(), component.getStorage());
    }

    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
    }

    public Library getLibrary() {
        return library;
    }

    public AudioController getAudioController() {
        return audioController;
    }

    /**
     * Make the book the current one and prepare its chapters' audio.
     */
    public void setCurrentBook(BookCollection collection, Book book) {
        library.setCurrentBook(collection, book);
        AudioPreparer preparer = new AudioPreparer();
        preparer.setBook(book);
        preparer.setLibrary(library.getAudioSources());
        preparer.setStorage(component.getStorage());
        // execute is called only after the book, audio sources and storage have all been set.
        preparer.execute();
    }

    public void clearSelection() {
        // Null collection and null book mark that nothing is selected.
        library.setCurrentBook(null, null);
    }

    public AppComponent getComponent() {
        return component;
    }

    public DownloadIndex getDownloadIndex() {
        return downloadIndex;
    }

    public FfmpegRunner getFfmpegRunner() {
        return ffmpegRunner;
    }

    public synchronized boolean isDownloading(String url) {
        return downloading.contains(url);
    }

    public synchronized void markDownloading(String url) {
        downloading.add(url);
    }

    public synchronized void clearDownloading(String url) {
        downloading.remove(url);
    }
}
