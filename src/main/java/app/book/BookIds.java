package app.book;

import app.util.StringUtils;

public class BookIds {
	/**
	 * A book ID is valid when it is not blank.
	 */
	public static boolean isValid(String id) {
		return StringUtils.isNotBlank(id);
	}
}
