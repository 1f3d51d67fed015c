package catalog;

/**
 * The index of a book, known by its book ID.
 */
public class BookIndex {
	private final String bookId;

	public BookIndex(String bookId) {
		this.bookId = bookId;
	}
}
