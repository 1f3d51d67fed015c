/*
 * Builds a collection of books from one JSON object. The constructor reads the id, name, shown
 * flag and features, passes an AudioTrack built from the "audio" object (or null when it is
 * absent) to the BookGroup parent, and turns each entry of "books" into a Book through readBook.
 * For each chapter entry, readBook calls getOrCreatePage and then getOrCreateChapter with the same
 * number, fills the chapter's audio file, duration, offset, flag and time range, and then sets the
 * book's sections.
 */
package app.book;

import java.util.ArrayList;
import java.util.List;

import u2.JsonArray;
import u2.JsonObject;

/**
 * A collection of books, read from the library data with its books, their chapter pages and
 * the chapters' audio files.
 */
public class BookCollection extends book.BookGroup {
	private final String id;
	private final String displayName;
	private final boolean shown;
	private final List<Book> books = new ArrayList<>();
	private final List<String> features;

	public BookCollection(JsonObject json) {
		// The track has to be built inside the super call, because Java runs nothing in a
		// constructor before it.
		super(json.getObject("audio") != null ? new tracks.AudioTrack(json.getObject("audio")) : null);
		id = json.getString("id");
		displayName = json.getString("name");
		shown = json.getBoolean("shown", true);
		JsonArray array = json.getArray("books");
		for (int i = 0; array != null && i < array.size(); i++) {
			books.add(readBook(array.get(i)));
		}
		features = json.getStrings("features");
	}

	private static Book readBook(JsonObject json) {
		Book book = new Book();
		book.setBookId(json.getString("id"));
		book.setTitle(json.getString("title"));
		book.setLanguage(json.getString("language"));
		book.setDisplayName(json.getString("short-name"));
		JsonArray chapters = json.getArray("chapters");
		for (int i = 0; chapters != null && i < chapters.size(); i++) {
			JsonObject data = chapters.get(i);
			// i + 1 is given as the fallback number, so an entry without a number is numbered by
			// its position; the third entry, for example, becomes 3.
			int number = data.getInt("number", i + 1);
			book.getOrCreatePage(number);
			Chapter chapter = book.getOrCreateChapter(number, "");
			// The boolean "flagged" becomes flag bit 1, the bit that Chapter.isFlagged and accepts
			// test.
			chapter.setFlags(data.getBoolean("flagged", false) ? 1 : 0);
			chapter.getAudioFile().setSourceKey(data.getString("source"));
			chapter.getAudioFile().setPath(data.getString("audio"));
			chapter.getAction().setDuration(data.getLong("duration", 0));
			chapter.setOffset(data.getLong("offset", 0));
			// A time range is read only when the entry has one; otherwise the chapter's time range
			// stays null.
			if (data.getObject("time-range") != null) {
				chapter.setTimeRange(new TimeRange(data.getObject("time-range")));
			}
		}
		List<Section> sections = new ArrayList<>();
		JsonArray array = json.getArray("sections");
		for (int i = 0; array != null && i < array.size(); i++) {
			sections.add(new Section(array.get(i)));
		}
		book.setSections(sections);
		return book;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isShown() {
		return shown;
	}

	/**
	 * The collection's information: its id.
	 */
	public BookCollection getInfo() {
		return this;
	}

	/**
	 * The collection's configuration: its features.
	 */
	public BookCollection getConfig() {
		return this;
	}

	public boolean hasFeature(String feature) {
		return features.contains(feature);
	}

	@Override
	public List<Book> getBooks() {
		return books;
	}

	public Book findBook(String bookId) {
		return getBook(bookId);
	}
}
