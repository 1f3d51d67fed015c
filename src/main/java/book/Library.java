package book;

import app.book.BookLibrary;
import q1.DownloadConfig;
import u2.JsonObject;

/**
 * The app's library, read from its library data.
 */
public class Library {
    private final BookLibrary audioSources;
    private final DownloadConfig downloadConfig;

    public Library(JsonObject json) {
        audioSources = new BookLibrary(json.getArray("audio-sources"));
        downloadConfig = new DownloadConfig(audioSources, json.getObject("download"));
    }

    public BookLibrary getAudioSources() {
        return audioSources;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }
}
