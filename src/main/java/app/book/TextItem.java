package app.book;

/**
 * A piece of text with its marker type, e.g. "s" for a section heading.
 */
public class TextItem {
	private final String type;
	private final String style;
	private final String text;

	public TextItem(String type, String style, String text) {
		this.type = type;
		this.style = style;
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
