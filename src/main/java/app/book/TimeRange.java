package app.book;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import u2.JsonObject;

/**
 * A chapter's span in its audio file and the spans of its verses, read from
 * {"span": [start, end], "verses": {"1": [start, end], ...}} in seconds; verse spans lie in the chapter's.
 */
public class TimeRange {
	private final TimeSpan span;
	private final Map<String, TimeRange> ranges = new HashMap<>();

	private TimeRange(TimeSpan span) {
		this.span = span;
	}

	public TimeRange(JsonObject json) {
		span = new TimeSpan(json.getArray("span"), null);
		JsonObject verses = json.getObject("verses");
		for (String key : verses != null ? verses.keys() : List.<String>of()) {
			ranges.put(key, new TimeRange(new TimeSpan(verses.getArray(key), span)));
		}
	}

	public TimeRange getRange(String key) {
		return ranges.get(key);
	}

	public TimeSpan getSpan() {
		return span;
	}

	public TimeSpan getStart() {
		return span;
	}

	public boolean isEmpty() {
		return span.isEmpty();
	}
}
