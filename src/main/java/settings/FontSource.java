package settings;

/**
 * Where fonts come from.
 */
public enum FontSource {
	BOOK_COLLECTION_FONTS
}
