package book;

import app.book.Book;
import app.book.Page;

/**
 * A chapter of a book as a page, to find the chapter's content by.
 */
public class VerseRef extends Page {

    public VerseRef(Book book, int chapter) {
        super(0, chapter);
        setChapter(book.findChapter(chapter));
    }
}
