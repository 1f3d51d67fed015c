package app.book;

import u2.JsonArray;

/**
 * A span of audio in seconds, shifted by its own offset and by that of the span it lies in.
 */
public class TimeSpan {
	private final int start;
	private final int end;
	private final TimeSpan parent;
	private int offset;
	private boolean set;

	TimeSpan(JsonArray startAndEnd, TimeSpan parent) {
		start = startAndEnd.getInt(0);
		end = startAndEnd.getInt(1);
		this.parent = parent;
	}

	private int getShift() {
		return offset + (parent != null ? parent.getShift() : 0);
	}

	public boolean isSet() {
		return set;
	}

	public void setOffset(int offset) {
		this.offset = offset;
		set = true;
	}

	public int getSeconds() {
		return start + getShift();
	}

	public int getEndSeconds() {
		return end + getShift();
	}

	boolean isEmpty() {
		return end <= start;
	}
}
