package app.book;

/**
 * Names a chapter's audio download: the collection's code, the book, the chapter and the verse
 * range of the audio ("3" or "3-5").
 */
public class ChapterKey {
	private final String bibleCode;
	private final String bookId;
	private final int chapterNumber;
	private final String audioRange;

	public ChapterKey(String bibleCode, String bookId, int chapterNumber, String audioRange) {
		this.bibleCode = bibleCode;
		this.bookId = bookId;
		this.chapterNumber = chapterNumber;
		this.audioRange = audioRange;
	}

	public String getBibleCode() {
		return bibleCode;
	}

	public String getBookId() {
		return bookId;
	}

	public int getChapterNumber() {
		return chapterNumber;
	}

	public String getAudioRange() {
		return audioRange;
	}

	public String getLabel() {
		return bookId + " " + chapterNumber;
	}
}
