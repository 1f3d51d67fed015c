package app.book;

/**
 * How a book is delivered: SINGLE_FILE books have one audio file for all pages.
 */
public enum OutputMode {
	NONE, SINGLE_FILE
}
