/*
 * Describes one chapter's audio file as a download. It passes the source key and file name to
 * Download and keeps the Bible, the book and the chapter number the file belongs to.
 */
package h3;

import app.book.Bible;
import app.book.Book;

import z2.Download;

/**
 * The audio file of one chapter of a book, to download.
 */
public class AudioChapter extends Download {
    private final Bible bible;
    private final Book book;
    private final int number;

    public AudioChapter(Bible bible, Book book, int number, String sourceKey, String filename) {
        super(sourceKey, filename);
        this.bible = bible;
        this.book = book;
        this.number = number;
    }

    public Bible getBible() {
        return bible;
    }

    public Book getBook() {
        return book;
    }

    public int getNumber() {
        return number;
    }
}
