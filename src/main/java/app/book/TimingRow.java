package app.book;

/**
 * The start time of a page in milliseconds.
 */
public class TimingRow {
	private final int startTime;

	public TimingRow(int startTime) {
		this.startTime = startTime;
	}

	public int getStartTime() {
		return startTime;
	}
}
