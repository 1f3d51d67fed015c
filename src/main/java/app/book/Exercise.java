package app.book;

import u2.JsonObject;

/**
 * An exercise of a book's section, read from the library data with its title.
 */
public class Exercise {
	private final String title;

	public Exercise(JsonObject json) {
		title = json.getString("title");
	}

	public String getTitle() {
		return title;
	}
}
