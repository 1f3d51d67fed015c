package content;

/**
 * The text of a page, named by its page number as text.
 */
public class TextEntry {
	private final String page;
	private final String text;
	private final boolean enabled;

	public TextEntry(String page, String text, boolean enabled) {
		this.page = page;
		this.text = text;
		this.enabled = enabled;
	}

	public String getPage() {
		return page;
	}

	public String getText() {
		return text;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
