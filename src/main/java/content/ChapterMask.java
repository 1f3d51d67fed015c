package content;

/**
 * Chapter flags to look for, as bits.
 */
public class ChapterMask {
	private final int flags;

	public ChapterMask(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}
}
