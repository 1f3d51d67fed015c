package app.audio;

import util.MediaFile;

import l2.AudioFile;
import l2.AudioSource;
import l2.MediaType;

import app.book.Book;

import r1.PlayerTask;

public class AudioTask extends PlayerTask {

    private Book book;
    private QueueItem queueItem;

    /**
     * Sets neither the media type nor the book, so getBook returns null.
     */
    public AudioTask(AudioSource source, MediaFile file) {
        super(source, file);
    }

    /**
     * Link back to the parent book object
     *
     * @return
     */
    public Book getBook() {
        return book;
    }

    /**
     * Find the chapter number
     *
     * @return
     */
    public int getChapterNumber() {
        // Gives -1 when no queue item is linked. A linked item must have a chapter.
        return (queueItem != null) ? queueItem.getChapter().getNumber() : -1;
    }

    /**
     * Get the queue item that this is the player for
     *
     * @return
     */
    public QueueItem getQueueItem() {
        return queueItem;
    }

    public AudioTask(Book book, AudioSource source, AudioFile file, QueueItem item) {
        super(source, file);
        setMediaType(MediaType.AUDIO);
        this.book = book;
        queueItem = item;
    }

    /**
     * Leaves queueItem null, so getChapterNumber gives -1.
     */
    public AudioTask(Book book, AudioSource source, AudioFile file) {
        super(source, file);
        setMediaType(MediaType.AUDIO);
        this.book = book;
    }
}
