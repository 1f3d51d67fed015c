package app.book;

/**
 * A collection of books as the audio index names it.
 */
public class Bible {
	private final String id;

	public Bible(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
