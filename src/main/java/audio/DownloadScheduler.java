/*
 * Turns a reader MediaFile into an AudioChapter by matching its filename against a book's
 * chapters, then hands that chapter to the audio downloader. In startDownload, the downloader
 * first resolves the URL; the scheduler then starts the real download and waits for the system's
 * completion broadcast before saving the file and telling the callback. resolveLocation only
 * fetches the URL and writes it back into the location's file.
 */
package audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import app.audio.AudioDownloadManager;
import app.audio.AudioTask;
import app.audio.DownloadListener;
import app.book.Bible;
import app.book.Book;
import app.book.Chapter;
import app.book.ChapterKey;
import c2.AudioCallback;
import dbt.DbtLocation;
import h3.AudioChapter;
import l2.AudioSource;
import util.MediaFile;
import z2.Download;

/**
 * Downloads the reader's media files and looks up the locations of streamed ones, through the
 * app's audio downloader; it tells its listeners on the main thread.
 */
public class DownloadScheduler {
    private final AudioDownloadManager downloader;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread the
     * downloader calls back on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadScheduler(AudioDownloadManager downloader) {
        this.downloader = downloader;
    }

    private static Chapter findChapter(Book book, MediaFile file) {
        for (Chapter chapter : book.getChapters()) {
            // The first chapter whose audio filename equals the file's filename wins; null when
            // none matches.
            if (file.getFilename().equals(chapter.getAudioFile().getFilename())) return chapter;
        }
        return null;
    }

    private static AudioChapter toDownload(Book book, AudioSource source, MediaFile file) {
        Chapter chapter = findChapter(book, file);
        // The Bible is identified by the source's code, or by its key when there is no code; a
        // file matching no chapter gets chapter number 0.
        return new AudioChapter(new Bible(source.getCode() != null ? source.getCode() : source.getKey()), book,
                chapter != null ? chapter.getNumber() : 0, source.getKey(), file.getFilename());
    }

    public void startDownload(Context context, MediaFile mediaFile, boolean reportError, DownloadRequest request,
                              DownloadCallback callback) {
        Activity activity = (Activity) context;
        Book book = request.getBook();
        AudioChapter chapter = toDownload(book, (AudioSource) request.getMediaInfo(), mediaFile);
        if (mediaFile.hasUrl()) {
            // A URL looked up before is downloaded without looking it up again, unless it expires.
            chapter.setUrl(mediaFile.getPath());
            chapter.setSkipIfCached(true);
        }
        downloader.download(activity, chapter, true, null,
                new DownloadListener() {
                    @Override
                    public void onChapterDownloaded(AudioChapter download, boolean autoPlay, AudioTask task) {
                        // The URL is known now: download from it.
                        download.setUrl(findChapter(book, mediaFile).getAudioFile().getPath());
                        // The same listener is passed again, so the later download events come
                        // back to the methods below.
                        downloader.startDownload(activity, download, autoPlay, task, this);
                    }

                    @Override
                    public void onDownloadStarted(Download download, String directory, AudioTask task) {
                        // The system downloader has the request: wait until it reports the file.
                        long id = downloader.getTracker().getDownloadId();
                        Context app = activity.getApplicationContext();
                        app.registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // This broadcast fires for every finished system download, so only
                                // the captured id counts; an intent without the extra reads as -1
                                // and is ignored.
                                if (intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) return;
                                // Unregistered first, so the receiver acts only once for this
                                // download.
                                app.unregisterReceiver(this);
                                boolean success = isSuccessful(app, id);
                                if (success) {
                                    // On success, the file is recorded under its Bible, book and
                                    // chapter; the callback then gets the path directory/filename,
                                    // followed by onComplete.
                                    downloader.saveDownload(new ChapterKey(chapter.getBible().getId(), book.getBookId(),
                                            chapter.getNumber(), null), download.getFilename(), directory);
                                    callback.onDownloaded(mediaFile, directory + "/" + download.getFilename(), request);
                                    callback.onComplete();
                                }
                                // Called for both outcomes, with no location and the success flag,
                                // after any success calls above.
                                callback.onLocationResolved(null, success, request);
                            }
                        }, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    }

                    @Override
                    public void onAudioReady(AudioChapter source) {
                        main.post(callback::onComplete);
                    }

                    @Override
                    public void onAudioFailed() {
                        // Failures reach the callback only when the caller asked for error
                        // reports.
                        if (reportError) main.post(() -> callback.onLocationError(null));
                    }
                });
    }

    private static boolean isSuccessful(Context context, long id) {
        android.app.DownloadManager system = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = system.query(new android.app.DownloadManager.Query().setFilterById(id))) {
            // False when the system has no row for the id or its status is anything but
            // successful; the try block closes the cursor.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(
                    android.app.DownloadManager.COLUMN_STATUS)) == android.app.DownloadManager.STATUS_SUCCESSFUL;
        }
    }

    /**
     * Look up the URL of the location's file on the audio service and put it in the file.
     */
    public void resolveLocation(model.MediaInfo info, DbtLocation location, stream.DownloadListener listener) {
        MediaFile file = location.getFile();
        // Only the first book in the group that holds a chapter for the file is looked up; the
        // return below ends the loop.
        for (Book book : location.getGroup().getBooks()) {
            if (findChapter(book, file) == null) continue;
            downloader.fetchAudioUrl((AudioSource) info, toDownload(book, (AudioSource) info, file), new AudioCallback() {
                @Override
                public void onChapterDownloaded(AudioChapter chapter) {
                    // The URL is written into the file before the listener is told, so
                    // onLocationFound sees the resolved path.
                    file.setPath(findChapter(book, file).getAudioFile().getPath());
                    main.post(() -> {
                        listener.onLocationFound(location);
                        listener.onComplete();
                    });
                }

                @Override
                public void onAudioFailed() {
                    main.post(() -> listener.onLocationError(location));
                }

                @Override
                public void onAudioReady(AudioChapter chapter) {
                    main.post(listener::onComplete);
                }
            });
            return;
        }
        // Reached when no book in the group has the file, and reported as a location error.
        main.post(() -> listener.onLocationError(location));
    }
}
