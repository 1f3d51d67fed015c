/*
 * Holds the audio file of one page of a book in a collection, as the input that AudioController
 * plays.
 */
package app.playback;

import app.book.Book;
import app.book.BookCollection;
import l2.AudioFile;

/**
 * The audio of a page of a book to play.
 */
public class PlaybackEvent {
    private final BookCollection collection;
    private final Book book;
    private final String pageId;
    private final AudioFile audio;

    public PlaybackEvent(BookCollection collection, Book book, String pageId, AudioFile audio) {
        this.collection = collection;
        this.book = book;
        this.pageId = pageId;
        this.audio = audio;
    }

    public BookCollection getCollection() {
        return collection;
    }

    public Book getBook() {
        return book;
    }

    public String getPageId() {
        return pageId;
    }

    public AudioFile getAudio() {
        return audio;
    }

    /**
     * A worked example: collection "C01", book "JHN" and page "3" give "C01|JHN|3".
     * AudioController.checkPlayback compares this key with the key of the event it played last.
     */
    public String getKey() {
        return collection.getId() + "|" + book.getBookId() + "|" + pageId;
    }
}
