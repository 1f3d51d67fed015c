package app.audio;

import android.os.AsyncTask;

import java.util.List;

import l2.AudioSource;

import app.book.Book;
import app.book.BookLibrary;
import app.book.Chapter;

import r1.StorageManager;

import app.util.StringUtils;

/**
 * Async process for loading audio chapters.
 * <p/>
 * {@link Book} must be set before this asyncTask is called.
 */
public class AudioPreparer extends AsyncTask<Void, Void, Void> {

    private Book book = null;
    private BookLibrary library;
    private StorageManager storage;

    /**
     * Load all of the audio chapters as AudioSources
     *
     * @param params
     * @return
     */
    @Override
    protected Void doInBackground(Void... params) {

        return loadAudio(params);
    }

    /**
     * Walks the book's chapters in order and asks storage to resolve each audio file. The book
     * must be set first. Library and storage must also be set once any chapter has an audio path.
     */
    protected Void loadAudio(Void... params) {

        for (Chapter chapter : book.getChapters()) {
            // Chapters with no audio path are skipped, not treated as failures.
            if (!StringUtils.hasText(chapter.getAudioFile().getPath())) continue;
            AudioSource source = library.getSource(chapter.getAudioFile());
            AudioTask task = new AudioTask(book, source, chapter.getAudioFile(), null);
            String audioFile = storage.resolveFile(task);

            // A blank result stops storage and ends the loop, so no chapter after the first
            // unresolved one is tried.
            if (StringUtils.isBlank(audioFile)) {
                storage.stop();
                break;
            }

        }
        return null;
    }

    /**
     * Set current book to prepare
     *
     * @param book
     */
    public void setBook(Book book) {
        this.book = book;
    }

    /**
     * Set library of audio sources
     *
     * @param library
     */
    public void setLibrary(BookLibrary library) {
        this.library = library;
    }

    /**
     * Set media storage manager
     *
     * @param storage
     */
    public void setStorage(StorageManager storage) {
        this.storage = storage;
    }
}
