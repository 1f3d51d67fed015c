/*
 * Keeps one audio track for a group of books and finds a book by id in whatever list a subclass
 * returns from getBooks.
 */
package book;

import java.util.List;

import app.book.Book;
import tracks.AudioTrack;

/**
 * A group of books with its audio track.
 */
public abstract class BookGroup {
    private final AudioTrack audio;

    protected BookGroup(AudioTrack audio) {
        this.audio = audio;
    }

    public abstract List<Book> getBooks();

    /**
     * Scans getBooks in order and returns the first book whose id equals bookId, or null when none
     * matches.
     */
    public Book getBook(String bookId) {
        for (Book book : getBooks()) {
            if (book.getBookId().equals(bookId)) return book;
        }
        return null;
    }

    public AudioTrack getAudio() {
        return audio;
    }
}
