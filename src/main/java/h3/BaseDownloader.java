package h3;

import app.book.Book;
import app.book.BookLibrary;

import l2.AudioSource;

import q1.DownloadConfig;

/**
 * Base of the audio downloaders: the library's audio sources, the download configuration and
 * the id of the latest download.
 */
public abstract class BaseDownloader implements audio.DownloadManager {

    public static class Tracker {
        private long downloadId = -1;

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        public long getDownloadId() {
            return downloadId;
        }
    }

    private final BookLibrary library;
    private final DownloadConfig config;
    private final Tracker tracker = new Tracker();

    public BaseDownloader(BookLibrary library, DownloadConfig config) {
        this.library = library;
        this.config = config;
    }

    public abstract String getAudioPath(String path);

    public abstract String getAudioFilePath(Book book, AudioSource source, String path);

    /**
     * The source's base URL followed by the file name.
     */
    protected String buildUrl(AudioSource source, String filename) {
        return source.getUrl(filename);
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
