package app.book;

/**
 * A page template, by its text.
 */
public class Template {
	private final String text;

	public Template(String text) {
		this.text = text;
	}

	public boolean isEmpty() {
		return text.isEmpty();
	}
}
