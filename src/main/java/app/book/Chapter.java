package app.book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;
import content.ChapterAction;
import content.ChapterMask;
import book.ContentItem;
import l2.AudioFile;
import model.MediaItem;

/**
 * A numbered chapter: its audio, its actions and the timing of its pages.
 */
public class Chapter implements ContentItem {
	private int number;
	private final AudioFile audioFile = new AudioFile();
	private TimeRange timeRange;
	private long offset;
	private int flags;
	private boolean matched;
	private final ChapterAction action = new ChapterAction();
	private final List<ChapterAction> actions = new ArrayList<>();
	private final Timings timings = new Timings();

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public AudioFile getAudioFile() {
		return audioFile;
	}

	public AudioFile getAudio() {
		return audioFile;
	}

	@Override
	public MediaItem getMediaItem() {
		return new MediaItem(audioFile.getSourceKey(), audioFile.getPath(), null);
	}

	@Override
	public MediaItem getMainMedia() {
		return getMediaItem();
	}

	public boolean hasAudio() {
		return StringUtils.isNotBlank(audioFile.getPath());
	}

	/**
	 * The chapter's span in its audio file and the spans of its verses, in seconds.
	 */
	public TimeRange getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	/**
	 * Where the chapter starts in its audio file, in seconds.
	 */
	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	/**
	 * The duration of the chapter's audio in milliseconds, held by its action.
	 */
	public long getDuration() {
		return action.getDuration();
	}

	public ChapterAction getAction() {
		return action;
	}

	/**
	 * A chapter has an action when its action is named.
	 */
	public boolean hasAction() {
		return StringUtils.isNotBlank(action.getName());
	}

	public List<ChapterAction> getActions() {
		return actions;
	}

	public boolean hasActions() {
		return !actions.isEmpty();
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean isFlagged() {
		return flags != 0;
	}

	/**
	 * Answer true if the chapter has any of the mask's flags.
	 */
	public boolean accepts(ChapterMask mask) {
		return (flags & mask.getFlags()) != 0;
	}

	public boolean matches() {
		return matched;
	}

	public Timings getTimings() {
		return timings;
	}

	/**
	 * Start times of the pages within the chapter's audio, by page number.
	 */
	public static class Timings {
		private final Map<Integer, TimingRow> rows = new HashMap<>();

		public TimingRow getRow(int page) {
			return rows.get(page);
		}

		public void addRow(int page, int startTime) {
			rows.put(page, new TimingRow(startTime));
		}
	}
}
