package util;

import java.util.Locale;

public class SortKeys {
	/**
	 * Answer the text as a sort key: trimmed and in lower case.
	 */
	public static String normalize(String text) {
		return text != null ? text.trim().toLowerCase(Locale.ROOT) : null;
	}
}
