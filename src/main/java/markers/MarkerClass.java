package markers;

/**
 * Classes of text markers that decide where a text item goes.
 */
public enum MarkerClass {
	COMMENT, INTRODUCTION, BOOK_HEADER, MAJOR_TITLE
}
