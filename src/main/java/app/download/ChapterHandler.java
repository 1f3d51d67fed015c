/*
 * Callback interface that receives a book collection, a book and a chapter page.
 */
package app.download;

import app.book.Book;
import app.book.BookCollection;
import app.book.Page;

public interface ChapterHandler {
    void handle(BookCollection collection, Book book, Page chapter);
}
