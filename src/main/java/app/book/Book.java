package app.book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.StringUtils;
import content.BookProperties;
import content.TimingCache;
import content.IllustrationSet;

/**
 * Holds the pages, chapters and text items of a book.
 */
public class Book {
	private String bookId = "";
	private String title;
	private String subtitle;
	private String displayName;
	private String author;
	private BookFormat format = BookFormat.SFM;
	private String publisher;
	private String language = "";
	private String summary = "";
	private String credits = "";
	private String sortTitle;
	private String sortAuthor;
	private String plainText = "";
	private String alternateText = "";
	private String notes = "";
	private String coverImage = "";
	private String genre = "";
	private String selectedPages;
	private boolean audioEnabled = false;
	private String pageRange;
	private int pageCount;
	private IntroductionPage introduction = null;
	private List pages = null;
	private List visiblePages = null;
	private List chapters = null;
	private List annotations = null;
	private TextItemList titleItems = null;
	private TextItemList headerItems = null;
	private catalog.BookIndex bookIndex = null;
	private final Map pageCache = new HashMap();
	private final Map pageGroups = new HashMap();
	private SentenceList sentences;
	private SentenceList hiddenSentences;
	private int currentPage;
	private content.TableOfContents contents = null;
	private content.FootnoteList footnotes = null;
	private boolean showHeader = false;
	private IllustrationSet illustrations = null;
	private content.Layout layout = null;
	private LayoutOptions layoutOptions = null;
	private content.TextEntryList textItems = null;
	private BookType bookType = BookType.UNDEFINED;
	private OutputMode outputMode = OutputMode.NONE;
	private paging.PageIndex index;
	private OutputBundle bundle;
	private BookProperties properties = null;
	private final settings.ExportOptions exportOptions = new settings.ExportOptions();
	private final settings.FontOptions fontOptions;
	private final TimingCache timingCache;
	private List sections;

	/**
	 * Default constructor
	 */
	public Book() {
		super();
		exportOptions.setEnabled(true);
		fontOptions = new settings.FontOptions();
		fontOptions.setSource(settings.FontSource.BOOK_COLLECTION_FONTS);
		pageCount = -1;
		currentPage = -1;
		timingCache = new TimingCache();
		sections = null;
	}

	/**
	 * Copy the label, style and template of each page back to its page group,
	 * creating a group for pages that have custom values.
	 */
	private void applyPageGroups() {
		for (Iterator i = pages.iterator(); i.hasNext(); ) {
			Page thisPage = (Page) i.next();
			settings.PageGroup group = findPageGroup(thisPage.getNumber());
			
			if (group == null && (thisPage.hasCustomLabel() || thisPage.hasCustomStyle() || thisPage.hasCustomTemplate())) {
				group = ensurePageGroup(thisPage.getNumber());
			}
			if (group != null) {
				group.setLabel(thisPage.getLabel());
				group.setStyle(thisPage.getStyle());
				group.setTemplate(thisPage.getTemplate());
			}
		}
	}

	/**
	 * Answer whether this book has any sentence records
	 *
	 * @return True if sentences are defined
	 */
	private boolean hasSentences() {
		return sentences != null && !sentences.isEmpty();
	}

	/**
	 * Answer true if the book has a valid book ID.
	 *
	 * @param thisBook Book to be tested
	 * @return True if there is a book ID
	 */
	public static boolean isBookIdSetIn(Book thisBook) {
		return thisBook != null && BookIds.isValid(thisBook.getBookId());
	}

	/**
	 * Answer whether audio is available for tracks in a book
	 *
	 * @param thisBook Book to be tested
	 * @return True if the book is audio enabled
	 */
	public static boolean isAudioEnabledIn(Book thisBook) {
		return thisBook != null && thisBook.isAudioEnabled();
	}

	/**
	 * Answer true if the book is a quiz
	 *
	 * @param thisBook Book to be tested
	 * @return True if the book is a quiz
	 */
	public static boolean isQuizIn(Book thisBook) {
		return thisBook != null && thisBook.isQuiz();
	}

	// Start times add up the durations of the preceding pages plus 1000 ms per page.
	private int computePageStartTime(int pageNum) {
		int startTime = 0;
		if (!isSingleFile()) {
			boolean found = false;
			int audioOffset = 0;
			for (Iterator i = getPages().iterator(); i.hasNext(); ) {
				Page thisPage = (Page) i.next();
				found = thisPage.getNumber() == pageNum;
				if (found) {
					break;
				}
				Chapter pageChapter = thisPage.getChapter();
				if (pageChapter != null) {
					audioOffset += (int)pageChapter.getDuration();
				}
				audioOffset += 1000;
			}
			if (found) {
				startTime = audioOffset;
			}
		}
		else {
			Chapter thisChapter = findChapterFor(null);
			if (thisChapter != null) {
				TimingRow row = thisChapter.getTimings().getRow(pageNum);
				startTime = (pageNum - 1) * 1000;
				startTime += row != null ? row.getStartTime() : 0;
			}
			startTime = Math.max(0, startTime);
		}

		return startTime;
	}

	private long computeTotalDuration() {
		long duration = 0;
		if (isSingleFile()) {
			Chapter thisChapter = findChapterFor(null);
			if (thisChapter != null) {
				duration = thisChapter.getAction().getDuration();
			}
		}
		else {
			for (Iterator p = getPages().iterator(); p.hasNext(); ) {
				Page thisPage = (Page) p.next();
				Chapter thisChapter = thisPage.getChapter();
				if (thisChapter != null) {
					duration += thisChapter.getDuration();
				}
			}
		}
		
		if (duration > 0) {
			duration += (getPages().size() - 1) * 1000L;
		}
		
		return duration;
	}

	/**
	 * Answer true if this book is a picture story delivered as a single file.
	 *
	 * @param thisBook Book to be tested
	 * @return True if this is a single delivery file picture story
	 */
	public static boolean isSingleFileIn(Book thisBook) {
		return thisBook != null ? thisBook.isSingleFile() : false;
	}

	/**
	 * Answer true if the book is marked as a song book
	 *
	 * @param thisBook The Book to be tested
	 * @return True of the book is marked as a song book
	 */
	public static boolean isSongBookIn(Book thisBook) {
		return thisBook != null && thisBook.isSongBook();
	}

	/**
	 * Create a page
	 * @param pageNum Page number
	 * @param offset Page offset in the pages list
	 * @return Answers the newly created page
	 */
	private Page createPage(int pageNum, int offset) {
		Page thisPage = new Page(offset, pageNum);
		pages.add(thisPage);
		pageCache.put(pageNum, thisPage);
		thisPage.setChapter(findChapter(pageNum));
		settings.PageGroup group = findPageGroup(pageNum);
		if (group != null) {
			thisPage.setLabel(group.getLabel());
			thisPage.setStyle(group.getStyle());
			thisPage.setTemplate(group.getTemplate());
		}
		
		return thisPage;
	}

	/**
	 * Answer true if the type of this book is a picture story
	 */
	public static boolean isPictureStoryIn(Book thisBook) {
		return thisBook != null && thisBook.isPictureStory();
	}

	private void parseBookIdFromId(String id) {
		if (StringUtils.isBlank(bookId)) {
			int space = id.indexOf(" ");
			bookId = space > 0 ? id.substring(0, space) : id;
			bookId = bookId.replace(",", "");
			bookId = bookId.replace(".", "");
		}
	}

	private List parsePageRange() {
		List<Integer> pageList = new ArrayList<>();
		if (StringUtils.isNotBlank(pageRange)) {
			Pattern rangePattern = Pattern.compile("(\\d+)(?:-(\\d+))?");
			Matcher rangeMatcher = rangePattern.matcher(pageRange);
			int firstPage;
			int lastPage;
			String firstPart;
			String secondPart;
			while (rangeMatcher.find()) {
				firstPart = rangeMatcher.group(1);
				secondPart = rangeMatcher.group(2);
				boolean isRange = StringUtils.isNotBlank(secondPart);
				firstPage = StringUtils.toInt(firstPart);
				if (isRange) {
					lastPage = StringUtils.toInt(secondPart);
					for (int j = firstPage; j <= lastPage; j++) {
						pageList.add(j);
					}
				}
				else {
					pageList.add(firstPage);
				}
			}
		}
		
		return pageList;
	}

	/**
	 * Answer this book's subtitle
	 *
	 * @return String subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Answer the display name for a book
	 *
	 * @return String
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Set the selected pages, a space-separated list of pages and page ranges
	 *
	 * @param str Selected pages
	 */
	public void setSelectedPages(String str) {
		selectedPages = str;
	}

	/**
	 * Construct a group name for a book from its book ID.
	 *
	 * @param bookID Book ID for the related book
	 * @return Answers the group name, or a blank string if the ID is blank
	 */
	public String makeBookGroupName(String bookID) {
		return StringUtils.isNotBlank(bookID) ? ("Book_Group_" + bookID).replace(" ", "_") : "";
	}

	/**
	 * If none is defined then create the title list
	 *
	 * @return Answer the list of title items for this Book
	 */
	public TextItemList getTitleItems() {
		if (titleItems == null) {
			titleItems = new TextItemList();
		}
		
		return titleItems;
	}

	/**
	 * Set the value of the format property.
	 *
	 * @param formatVal Book format
	 */
	public void setFormat(BookFormat formatVal) {
		format = formatVal;
	}

	/**
	 * @return the internal bookId
	 */
	public String getBookId() {
		return bookId;
	}

	public long getTotalDuration() {
		long duration = getTimingCache().getInt("total-duration", 0);
		
		if (duration == 0) {
			duration = computeTotalDuration();
			getTimingCache().putInt("total-duration", (int)duration);
		}
		
		return duration;
	}

	public void setSections(List sections) {
		this.sections = sections;
	}

	/**
	 * Answer the special type of the book
	 *
	 * @return Book type
	 */
	public BookType getBookType() {
		return bookType;
	}

	public catalog.BookIndex getBookIndex() {
		if (bookIndex == null) {
			bookIndex = new catalog.BookIndex(getBookId());
		}
		
		return bookIndex;
	}

	public void setPlainText(String string) {
		plainText = string;
	}

	/**
	 * @return Returns the layout.
	 */
	public content.Layout getLayout() {
		if (layout == null ) {
			layout = new content.Layout();
		}
		return layout;
	}

	/**
	 * Answer true if credits are specified for this book
	 *
	 * @return True if credits have been defined
	 */
	public boolean hasCredits() {
		return StringUtils.isNotBlank(credits);
	}

	public void setCoverImage(String str) {
		coverImage = str;
	}

	/**
	 * Answer the page with the given number. A number of zero or less answers
	 * the introduction. Pages found by searching are cached.
	 * 
	 * @param pageNum int Number of the page to be found
	 * @return Page matching page object or null
	 */
	public Page findPage(int pageNum) {
		Page thisPage = null;
		if (pageNum > 0) {
			thisPage = (Page) pageCache.get(pageNum);
		} else {
			thisPage = introduction;
		}
		
		if (thisPage == null && pages != null) {
			for (Iterator i = pages.iterator(); i.hasNext(); ) {
				Page candidate = (Page) i.next();
				if (candidate.getNumber() == pageNum) {
					pageCache.put(pageNum, candidate);
					thisPage = candidate;
					break;
				}
			}
		}
		
		return thisPage;
	}

	/**
	 * Answer true if there are annotations
	 *
	 * @return True if the book has annotations
	 */
	public boolean hasAnnotations() {
		return annotations != null && !annotations.isEmpty();
	}

	public void setCurrentPage(int i) {
		currentPage = i;
	}

	/**
	 * Answer the group for the given page. Returns
	 * null if there isn't one.
	 *
	 * @param pageNum Page to be found
	 * @return PageGroup object or null if none found
	 */
	public settings.PageGroup findPageGroup(int pageNum) {
		return (settings.PageGroup) pageGroups.get(pageNum);
	}

	/**
	 * Answer true if text items are defined
	 *
	 * @return True if text items exist
	 */

	public boolean hasTextItems() {
		return textItems != null && !textItems.isEmpty();
	}

	public void setLanguage(String string) {
		language = string;
	}

	/**
	 * Answer the page count for this book if one has been set, otherwise -1.
	 *
	 * @return int or -1 if the page count is unknown
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Answer true if any page has audio. When no page has audio, answer whether
	 * the introduction has audio.
	 * @return True if a page or the introduction has audio
	 */
	public boolean hasOnlyIntroductionMarked() {
		boolean answer = false;
		boolean hasMark = false;
		for (Iterator i = getPages().iterator(); i.hasNext(); ) {
			if (((Page) i.next()).hasAudio()) {
				hasMark = true;
				break;
			}
		}
		
		if (!hasMark && hasIntroduction()) {
			hasMark = getIntroduction().hasAudio();
		}
		
		if (hasMark) {
			answer = true;
		}
		
		return answer;
	}

	public void setPublisher(String string) {
		publisher = string;
	}

	/**
	 * Answer the book's author
	 *
	 * @return String author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Answer true if there are footnotes defined
	 *
	 * @return True if footnotes are defined
	 */

	public boolean hasFootnotes() {
		return footnotes != null&& !footnotes.isEmpty();
	}

	public void setSortTitle(String string) {
		sortTitle = util.SortKeys.normalize(string);
	}

	/**
	 * Answer this book's pages
	 */
	public List getPages() {
		if (pages == null) {
			pages = new ArrayList();
		}
		return pages;
	}

	/**
	 * Answer true if any of the chapters are flagged.
	 *
	 * @return True if any chapter is marked
	 */
	public boolean hasFlaggedChapter() {
		boolean answer = false;
		if (chapters != null) {
			for (Iterator i = chapters.iterator(); i.hasNext(); ) {
				if (((Chapter) i.next()).isFlagged()) {
					answer = true;
					break;
				}
			}
		}
		return answer;
	}

	public void setSortAuthor(String string) {
		sortAuthor = util.SortKeys.normalize(string);
	}

	/**
	 * Answer the Book format (SFM or HTML)
	 *
	 * @return BookFormat
	 */
	public BookFormat getFormat() {
		return format;
	}

	/**
	 * Is there a title set on this book?
	 *
	 * @return True if the book has a title
	 */
	public boolean hasTitle() {
		return StringUtils.isNotBlank(title);
	}

	public void setSentences(SentenceList array) {
		sentences = array;
	}

	/**
	 * Answer the sections defined for a book
	 *
	 * @return List of sections
	 */
	public List getSections() {
		return sections;
	}

	/**
	 * Answer true if any chapter accepts the supplied mask value
	 *
	 * @param mask Mask value to be tested
	 * @return True if any chapter accepts the mask
	 */
	public boolean anyChapterAccepts(content.ChapterMask mask) {
		boolean answer = false;
		if (chapters != null) {
			for (Iterator i = chapters.iterator(); i.hasNext(); ) {
				if (((Chapter) i.next()).accepts(mask)) {
					answer = true;
					break;
				}
			}
		}
		return answer;
	}

	public void setHiddenSentences(SentenceList array) {
		hiddenSentences = array;
	}

	/**
	 * @return the layoutOptions
	 */
	public LayoutOptions getLayoutOptions() {
		if (layoutOptions == null) {
			layoutOptions = new LayoutOptions();
		}
		return layoutOptions;
	}

	/**
	 * Answer true if any chapter matches
	 *
	 * @return True if any chapter matches
	 */
	public boolean anyChapterMatches() {
		boolean answer = false;
		if (chapters != null) {
			for (Iterator i = chapters.iterator(); i.hasNext(); ) {
				if (((Chapter) i.next()).matches()) {
					answer = true;
					break;
				}
			}
		}
		return answer;
	}

	public void setNotes(String string) {
		notes = string;
	}

	/**
	 * Answer the defined contents for this book
	 * @return TableOfContents object with the contents
	 */
	public content.TableOfContents getContents() {
		if (contents == null) {
			contents = new content.TableOfContents();
		}
		return contents;
	}

	/**
	 * Answer true if this book has a subtitle
	 * @return True if the non-blank subtitle has been set
	 */
	public boolean hasSubtitle() {
		return StringUtils.isNotBlank(subtitle);
	}

	/**
	 * Sets the current output mode
	 * @param outputModeVal book output mode for the current book
	 */
	public void setOutputMode(OutputMode outputModeVal) {
		outputMode = outputModeVal;
	}

	/**
	 * Answer the plain text version of the book
	 *
	 * @return String
	 */
	public String getPlainText() {
		return plainText;
	}

	/**
	 * Answer true if the book has at least one page.
	 * @return True if this book has pages
	 */
	public boolean hasPages() {
		return pages != null && !pages.isEmpty();
	}

	public void setGenre(String string) {
		genre = string;
	}

	/**
	 * Answer the book's normal or alternate text. BloomPlayer books always
	 * answer the normal text.
	 *
	 * @param alt Should return alternate text
	 * @return Answers the text
	 */
	public String getTextFor(boolean alt) {
		return alt && !isBloomPlayer() ? alternateText : plainText;
	}

	/**
	 * Answer true if the book is associated with an author
	 *
	 * @return True if a non-blank author has been specified
	 */

	public boolean hasAuthor() {
		return StringUtils.isNotBlank(author);
	}

	public void setDisplayName(String string) {
		displayName = string;
	}

	/**
	 * Answer the text for a page.
	 *
	 * @param pageNum The page whose text is to be returned
	 * @return The text
	 */
	public String getPageText(int pageNum) {
		return getPageTextOf(pageNum, false);
	}

	/**
	 * Is there an output bundle associated with this book?
	 *
	 * @return True if at least one is defined
	 */
	public boolean hasBundle() {
		return bundle != null;
	}

	/**
	 * Re-order pages to bring them back to their correct order.
	 */
	public void sortPages() {
		if (pages != null) {
			Collections.sort(pages, new PageComparator());
		}
	}

	/**
	 * Answer the text for a page. Unless the book is a quiz, the text is
	 * prefixed with the encoded page number.
	 *
	 * @param pageNum
	 * @param alt
	 * @return String
	 */
	public String getPageTextOf(int pageNum, boolean alt) {
		String answer = getTextFor(alt);
		if (StringUtils.isNotBlank(answer)) {
		if (!isQuiz()) {
		String scrambledPageNum = StringUtils.padNumber(pageNum, 3);
		StringBuilder scrunch = new StringBuilder();
		for (int i = 0; i < scrambledPageNum.length(); i++) {
		int adder = 1;
		if (i % 2 == 0) {
		adder = 20;
		} else {
		adder = 50;
		}
		char add = (char) (scrambledPageNum.charAt(i) + adder);
		scrunch.append(add);
		}
		scrunch.reverse();
		scrunch.append(answer);
		answer = scrunch.toString();
		}
		} else {
		answer = "";
		}
		return answer;
	}

	/**
	 * @return True if the book has a cover image
	 */
	public boolean hasCoverImage() {
		return StringUtils.isNotBlank(coverImage);
	}

	/**
	 * Answer the book's first chapter
	 *
	 * @return Chapter instance
	 */
	public Chapter getFirstChapter() {
		Chapter answer = null;
		List chapters = getChapters();
		if (!chapters.isEmpty()) {
			answer = (Chapter) chapters.get(0);
		}
		
		return answer;
	}

	/**
	 * Answer true if this book has an introduction
	 *
	 * @return True if an introduction exists
	 */
	public boolean hasIntroduction() {
		return introduction != null && !introduction.getTextItems().isEmpty();
	}

	/**
	 * Run the enabled actions of the chapters until one does not answer CONTINUE.
	 *
	 * @param contextQueries the context queries used by the chapter actions
	 * @param options Options values used for execution
	 * @return Answers the result of the last action run
	 */
	public content.ActionResult runChapterActions(content.QueryContext contextQueries,
		content.ExecutionOptions options) {
			
		content.ActionResult action = content.ActionResult.CONTINUE;
		if (chapters != null) {
			for (Iterator c = chapters.iterator(); c.hasNext(); ) {
				Chapter chapter = (Chapter) c.next();
				if (chapter.hasActions()) {
					for (int a = 0; a < chapter.getActions().size(); a++) {
						content.ChapterAction thisAction = (content.ChapterAction) chapter.getActions().get(a);
						if (thisAction.isEnabled()) {
							action = thisAction.execute(contextQueries, options);
							if (action != content.ActionResult.CONTINUE) {
								break;
							}
						}
					}
				} else if (chapter.hasAction()) {
					content.ChapterAction thisAction = chapter.getAction();
					if (thisAction.isEnabled()) {
						action = thisAction.execute(contextQueries, options);
					}
				}
				if (action != content.ActionResult.CONTINUE) {
					break;
				}
			}
		}
		return action;
	}

	/**
	 * Answer the first page or null if pages is unset.
	 *
	 * @return The first found page
	 */
	public Page getFirstPage() {
		Page thisPage = null;
		
		if (pages == null) {
		return thisPage;
		}
		
		if (!pages.isEmpty()) {
		thisPage = (Page) pages.get(0);
		}
		
		return thisPage;
	}

	/**
	 * Answer true if the passed page number is included in the pages to be visible.
	 * @param pageNum int Page to be tested
	 * @return True if the passed page is visible in this work
	 */
	public boolean hasVisiblePage(int pageNum) {
		boolean answer = false;
		List visPages = getVisiblePages();
		if (visPages != null) {
			for (Iterator i = visPages.iterator(); i.hasNext(); ) {
				if (((Page) i.next()).getNumber() == pageNum) {
					answer = true;
					break;
				}
			}
		}
		
		return answer;
	}

	/**
	 * Answer the number of the first page, or 0 if there is none
	 *
	 * @return int
	 */
	public int getFirstPageNumber() {
		int num = 0;
		Page firstPage = getFirstPage();
		if (firstPage != null) {
		num = firstPage.getNumber();
		}
		return num;
	}

	/**
	 * Answer the very first page to be displayed. This method will return the
	 * introduction if it exists.
	 * 
	 * @return Page page
	 */
	public Page getStartPage() {
		Page startPage = null;
		
		if (hasIntroduction()) {
			startPage = getIntroduction();
		}
		else {
			startPage = getFirstPage();
		}
		
		return startPage;
	}

	/**
	 * Answer true if any pages are marked with a flag
	 *
	 * @return True if one or more pages is flagged
	 */
	public boolean anyPageHasFlag() {
		boolean answer = false;
		
		for (Iterator i = getPages().iterator(); i.hasNext(); ) {
			Page thisPage = (Page) i.next();
			if (thisPage.isFlagged()) {
				answer = true;
				break;
			}
		}
		
		return answer;
	}

	/**
	 * Returns the first visible page
	 * @return Page First visible page
	 */
	public Page getFirstVisiblePage() {
		Page thisPage = null;
		List visPages = getVisiblePages();
		
		if (visPages == null) {
			return thisPage;
		}
		
		if (!visPages.isEmpty()) {
			thisPage = (Page) visPages.get(0);
		}
		
		return thisPage;
	}

	/**
	 * Answer true if the book index has been created
	 * @return True if the book has a book index
	 */
	public boolean hasBookIndex() {
		return bookIndex != null;
	}

	/**
	 *@return the fontOptions
	 */
	public settings.FontOptions getFontOptions() {
		return fontOptions;
	}

	/**
	 * Answer true if this is an audio-only book.
	 *
	 * @return True if the book type is AUDIO_ONLY
	 */
	public boolean isAudioOnly() {
		return bookType == BookType.AUDIO_ONLY;
	}

	/**
	 * Answer the output bundle, creating it if necessary
	 *
	 * @return OutputBundle object
	 */
	public OutputBundle getBundle() {
		if (bundle == null) {
			initBundle();
		}
		return bundle;
	}

	/**
	 * Answer true if this book has a valid book ID
	 *
	 * @return True if the book has an ID
	 */
	public boolean hasBookId() {
		return BookIds.isValid(getBookId());
	}

	/**
	 * @return the coverImage
	 */
	public String getCoverImage() {
		return coverImage;
	}

	/**
	 * Answer the chapter object (creating one if necessary) with the supplied number.
	 * This is just a short-cut to getOrCreateChapter(chNum, "");
	 *
	 * @param chNum Chapter to be found
	 * @return Answers the given chapter
	 */
	 public Chapter getChapter(int chNum) {
		return getOrCreateChapter(chNum, "");
	}

	public TextItemList getHeaderItems() {
		if (headerItems == null) {
			headerItems = new TextItemList();
		}
		return headerItems;
	}

	/**
	 * Answer true if the book contains an audio pages or chapters
	 *
	 * @return True if this book contains audio tracks
	 */
	public boolean isAudioEnabled() {
		return audioEnabled;
	}

	/**
	 * Answer a chapter object for the section with the specified numeric ID.
	 * Create one if necessary.
	 *
	 * @param chNum Chapter number
	 * @param name Chapter name (or blank string)
	 * @return Answers the given chapter
	 */
	public Chapter getOrCreateChapter(int chNum, String name) {
		Chapter answer = null;
		
		List chapters = getChapters();
		boolean found = false;
		int loc = 0;
		for (Iterator i = chapters.iterator(); i.hasNext() && !found; loc++) {
			answer = (Chapter) i.next();
			int chapNum = answer.getNumber();
			if (chapNum != chNum) {
				if (chapNum > chNum) {
					answer = new Chapter();
					chapters.add(loc, answer);
					found = true;
					break;
				}
			}
			else {
				found = true;
			}
		}
		if (!found) {
			answer = new Chapter();
			chapters.add(answer);
		}
		answer.setNumber(chNum);
		answer.getAction().setName(name);
		
		// Update the chapter of the page with the same number as the chapter.
		Page page = findPage(chNum);
		if (page != null) {
			page.setChapter(answer);
		}
		return answer;
	}

	/**
	 * Return the illustrations
	 *
	 * @return IllustrationSet for the book's illustrations
	 */
	public IllustrationSet getIllustrations() {
		if (illustrations == null) {
			illustrations = new IllustrationSet("illustration");
		}
		return illustrations;
	}

	/**
	 * Add pages marked as selected if any exist.
	 */
	public void loadSelectedPages() {
		if (StringUtils.isNotBlank(selectedPages)) {
			List pages = StringUtils.split(selectedPages, ' ');
			for (Iterator i = pages.iterator(); i.hasNext(); ) {
				String entry = ((String) i.next());
				if (entry.contains("-")) {
					int begin = StringUtils.firstNumber(entry);
					int end = StringUtils.lastNumber(entry);
					for (int j = begin; j <= end; j++) {
						getOrCreatePage(j);
					}
				}
				else {
					getOrCreatePage(StringUtils.firstNumber(entry));
				}
			}
		}
	}

	/**
	 * Answer the current page, or -1 if none has been set
	 * @return int Index of the current page
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Answer whether to show the header
	 *
	 * @return True if the header should be shown
	 */
	public boolean isShowHeader() {
		return showHeader;
	}

	/**
	 * Create a text item and add it to the page, introduction, header or
	 * title items depending on its classes.
	 *
	 * @param page The page with which this text item is associated
	 * @param type The type of item
	 * @param classes The style classes applied to the text item
	 * @param text The text of the item
	 * @return TextItem for the new item created, or null if type and text are empty
	 */
	public TextItem addTextItem(Page page,
		String type,
		EnumSet classes,
		String text) {
		
		TextItem textItem = null;
		if (!type.equals("") || !text.equals("")) {
		textItem = new TextItem(type, "", text);
		if (type.equals("id")) {
		// The id item carries the book ID
		parseBookIdFromId(text);
		}
		else if (!classes.contains(markers.MarkerClass.COMMENT)) {
		if (classes.contains(markers.MarkerClass.INTRODUCTION)) {
			if (hasPages() && page != null) {
				page.addTextItem(textItem);
			}
			else {
				// Without a page, the item goes to the introduction page
				page = getIntroduction();
				page.addTextItem(textItem);
			}
		}
		else if (classes.contains(markers.MarkerClass.BOOK_HEADER)) {
			getHeaderItems().add(textItem);
		}
		else if (classes.contains(markers.MarkerClass.MAJOR_TITLE)) {
			if (hasPages() && page != null) {
				page.addTextItem(textItem);
			}
			else if (hasIntroduction()) {
				page = getIntroduction();
				page.addTextItem(textItem);
			}
			else {
				getTitleItems().add(textItem);
			}
		}
		}
		}
		
		return textItem;
	}

	/**
	 * Answer the introduction page for this book, creating it if none
	 * has been defined.
	 *
	 * @return IntroductionPage instance
	 */
	public IntroductionPage getIntroduction() {
		if (introduction == null) {
			introduction = new IntroductionPage();
			introduction.setChapter(findChapter(0));
		}
		
		return introduction;
	}

	/**
	 * Answer true if the type of this book is glossary
	 *
	 * @return True if this is a glossary
	 */
	public boolean isGlossary() {
		return bookType == BookType.GLOSSARY;
	}

	/**
	 * Create a new output bundle
	 */
	public void initBundle() {
		bundle = new OutputBundle();
	}

	/**
	 * @return Page last page of book
	 */
	public Page getLastPage() {
		Page page = null;
		if (hasPages()) {
			page = (Page) pages.get(pages.size() - 1);
		}
		
		return page;
	}

	/**
	 * Answer true if the book has pages or an introduction
	 *
	 * @return True if pages or introduction defined
	 */
	public boolean hasPagesOrIntroduction() {
		return (pages != null && !pages.isEmpty()) || introduction != null;
	}

	/**
	 * Apply the text items of this book to its pages.
	 */
	public void processTextItems() {
		applyTextItems(null);
	}

	/**
	 * Answer the properties associated with this book
	 * 
	 * @return BookProperties
	 */
	public BookProperties getProperties() {
		if (properties == null) {
			properties = new BookProperties();
		}
		return properties;
	}

	/**
	 * Answer true if the book is a quiz
	 *
	 * @return True if this is a quiz
	 */
	public boolean isQuiz() {
		return bookType == BookType.QUIZ;
	}

	/**
	 * Update pages with the defined text items. HTML audio markup is read
	 * into the book and marks it as audio enabled.
	 * @param lookup The media mapping instance
	 */
	public void applyTextItems(content.MediaLookup lookup) {
		for (Iterator i = getTextItems().iterator(); i.hasNext(); ) {
			content.TextEntry item = (content.TextEntry) i.next();
			if (item.isEnabled()) {
				String thisText = item.getText();
				if (thisText != null) {
					if (format == BookFormat.HTML
						&& html.HtmlAudioReader.isAudioMarkup(thisText)) {
						html.HtmlAudioReader handler = new html.HtmlAudioReader(this);
						handler.read(thisText, lookup);
						audioEnabled = true;
					}
					else {
						getOrCreatePageByText(item.getPage()).setText(thisText);
					}
				}
			}
		}
		for (Iterator i = pageGroups.values().iterator(); i.hasNext(); ) {
			settings.PageGroup group = (settings.PageGroup) i.next();
			getOrCreatePage(group.getStartPage());
		}
		sortPages();
	}

	/**
	 * Answer the language value defined for this book
	 * @return String
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Answer the page that follows the supplied
	 *
	 * @return Page
	 */
	public Page getNextPage(Page current) {
		Page page = null;
		if (current != null) {
		int offset = pages.indexOf(current);
		if (offset < pages.size() - 1) {
		page = (Page) pages.get(offset + 1);
		}
		}
		return page;
	}

	/**
	 * Answer true if this book has been marked as a single delivery file work.
	 *
	 * @return True if there is a singular delivery file for the Book
	 */
	public boolean isSingleFile() {
		return isPictureStory() && getOutputMode() == OutputMode.SINGLE_FILE;
	}

	public int getVisiblePageCount() {
		List pages = getVisiblePages();
		return pages != null ? pages.size() : 0;
	}

	/**
	 * Reset the book's dependents
	 */
	public void reset() {
		if (headerItems != null) {
			headerItems.clear();
		}
		if (titleItems != null) {
			titleItems.clear();
		}
		if (introduction != null) {
			introduction.clear();
			introduction = null;
		}
		if (pages != null) {
			applyPageGroups();
			pages.clear();
		}
		if (textItems != null) {
			textItems.reset();
		}
		pageCache.clear();
		timingCache.clear();
		resetVisiblePages();
		clearSentenceLists();
		if (index != null) {
			index.reset();
		}
	}

	public List getVisiblePages() {
		if (visiblePages == null && pages != null) {
			
			// With selected pages, all loaded pages are visible.
			if (StringUtils.isNotBlank(selectedPages)) {
				visiblePages = pages;
			}
			else {
				visiblePages = new ArrayList();
				for (Iterator i = pages.iterator(); i.hasNext(); ) {
					Page thisPage = (Page) i.next();
					boolean visible;
					if (!isAudioOnly()) {
						visible = !thisPage.isHidden()
							|| isBloomPlayer()
							|| isQuiz();
					}
					else {
						visible = thisPage.hasAudio();
					}
					if (visible) {
						visiblePages.add(thisPage);
					}
				}
			}
		}
		
		return visiblePages;
	}

	/**
	 * Answer true if the book is a song book
	 *
	 * @return True if the book is a song book
	 */
	public boolean isSongBook() {
		return bookType == BookType.SONG_BOOK;
	}

	/**
	 * Used to reset the cached list of visible pages.This is needed to force
	 * recalculation if a visibility value is changed at runtime.
	 */
	public void resetVisiblePages() {
		visiblePages = null;
	}

	/**
	 * Find or create a page instance that matches the requested number
	 *
	 * @param pageNum The required page number
	 * @return Page
	 */
	public Page getOrCreatePage(int pageNum) {
		Page thisPage = findPage(pageNum);
			
		if (thisPage == null) {
			thisPage = createPage(pageNum, getPages().size());
		}
		return thisPage;
	}

	/**
	 * Clear the sentence and hidden sentence lists
	 */
	public void clearSentenceLists() {
		if (sentences != null) {
			sentences.clear();
		}
		if (hiddenSentences != null) {
			hiddenSentences.clear();
		}
	}

	/**
	 * Answer the page object for the supplied page number. If one does not
	 * exist, create it.
	 *
	 * @param pageNum String representation of the page number
	 * @return Page object
	 */
	public Page getOrCreatePageByText(String pageNum) {
		int num = StringUtils.toInt(pageNum);
		return getOrCreatePage(num == 0 ? 1 : num);
	}

	/**
	 * Answer true if the type is picture story
	 *
	 * @return True if this is a picture story
	 */
	public boolean isPictureStory () {
		return bookType == BookType.PICTURE_STORY;
	}

	/**
	 * Find or create a page group containing the given page
	 * @param startPage The first page of the group
	 * @return Answers a valid PageGroup
	 */
	public settings.PageGroup ensurePageGroup(int startPage) {
		settings.PageGroup pgroup = findPageGroup(startPage);
		if (pgroup == null) {
			pgroup = new settings.PageGroup(startPage);
			pageGroups.put(startPage, pgroup);
		}
		
		return pgroup;
	}

	public void invalidatePages() {
		if (pages != null) {
			for (Iterator i = pages.iterator(); i.hasNext(); ) {
				Page thisPage = (Page) i.next();
				thisPage.invalidate();
			}
		}
		if (introduction != null) {
			introduction.invalidate();
		}
	}

	/**
	 * Count the pages including the introduction
	 *
	 * @return int representing the number of book pages
	 */
	public int countPagesWithIntro() {
		int pageCount = (pages != null ? pages.size() : 0);
		if (hasIntroduction()) {
		pageCount++;
		}
		
		return pageCount;
	}

	/**
	 * Answer true if the book is destined for BloomPlayer display.
	 *
	 * @return True if the type is BLOOM_PLAYER
	 */
	public boolean isBloomPlayer() {
		return getBookType() == BookType.BLOOM_PLAYER;
	}

	/**
	 * Answer the credits associated with this book.
	 * @return the credits
	 */
	public String getCredits() {
		return credits;
	}

	/**
	 * Locate the page with matches the given time marker.
	 * A zero page number is returned if no match is found
	 *
	 * @param msec The time offset being searched
	 * @return Answers the number of the desired page or 0 if no match is found.
	 */
	public int findPageAtTime(long msec) {
		int history = 0;
		for (int p = 1, stop = getPages().size(); p <= stop; p++) {
			if (msec >= getPageStartTime(p)) {
				history = p;
			}
		}
		return history;
	}

	/**
	 * Apply the range of pages to the book
	 */
	public void applyPageRange() {
		List pageList = parsePageRange();
		if (pages != null) {
			List removeList = new ArrayList();
			
			// Build a list of pages that are defined but not included 
			for (Iterator i = pages.iterator(); i.hasNext(); ) {
				Page thisPage = (Page)i.next();
				if (!pageList.contains(thisPage.getNumber())) {
					removeList.add(thisPage);
				}
			}
			pages.removeAll(removeList);
		}
		
		// Invalidate any current visible pages
		resetVisiblePages();
		pageCache.clear();
		
		// Ensure that each of the desired pages is represented in the page list
		for (Iterator i = pageList.iterator(); i.hasNext(); ) {
			getOrCreatePage((Integer)i.next());
		}
	}

	/**
	 * Answer a list of annotations associated with this book.
	 * This method always returns a valid, non-null object.
	 *
	 * @return List of annotation.
	 */
	public List getAnnotations() {
		if (annotations == null) {
			annotations = new ArrayList();
		}
		return annotations;
	}

	/**
	 * Answer the page that precedes the supplied
	 *
	 * @return Page
	 */
	public Page getPreviousPage(Page current) {
		Page page = null;
		int offset = pages.indexOf(current);
		if (offset > 0) {
		page = (Page) pages.get(offset - 1);
		}
		return page;
	}

	public void setCredits(String string) {
		credits = string;
	}

	/**
	 * Answer the text items associated with a book
	 *
	 * @return TextEntryList object
	 */
	public content.TextEntryList getTextItems() {
		if (textItems == null) {
			textItems = new content.TextEntryList();
		}
		return textItems;
	}

	/**
	 * Answer the index associated with this book
	 *
	 * @return PageIndex
	 */
	public paging.PageIndex getIndex() {
		if (index == null) {
			index = new paging.PageIndex();
		}
		return index;
	}

	/**
	 * Set the range of pages to include and update the page count
	 * @param str Range of pages such as 1-3
	 */
	public void setPageRange(String str) {
		pageRange = str;
		setPageCount(parsePageRange().size());
	}

	/**
	 * @return the footnotes
	 */
	public content.FootnoteList getFootnotes() {
		if (footnotes == null) {
			footnotes = new content.FootnoteList();
		}
		return footnotes;
	}

	/**
	 * Answer the timing cache associated with this output instance
	 *
	 * @return TimingCache instance
	 */
	public TimingCache getTimingCache() {
		return timingCache;
	}

	public void setTitle(String string) {
		title = string;
	}

	/**
	 * Answer the count of flagged chapters if there are any. If none are flagged answer 0.
	 * @return positive int representing the number of book chapters with flags set
	 */
	public int countFlaggedChapters() {
		int flagCount = 0;
		if (chapters != null) {
			for (Iterator i = chapters.iterator(); i.hasNext(); ) {
				if (((Chapter) i.next()).isFlagged()) {
					flagCount++;
				}
			}
		}
		return flagCount;
	}

	/**
	 * Answer the sortTitle
	 *
	 * @return String sortTitle
	 */

	public String getSortTitle() {
		return sortTitle;
	}

	public void setAudioEnabled(boolean b) {
		audioEnabled = b;
	}

	/**
	 * Answer the given chapter
	 *
	 * @param ch Required chapter number
	 * @return Chapter corresponding to the number, or null
	 */
	public Chapter findChapter(int ch) {
		Chapter chapFound = null;
		if (chapters != null) {
			for (Iterator i = chapters.iterator(); i.hasNext(); ) {
				Chapter thisCh = (Chapter) i.next();
				if (thisCh.getNumber() == ch) {
					chapFound = thisCh;
					break;
				}
			}
		}
		return chapFound;
	}

	/**
	 * Answer the alternate sort author
	 *
	 * @return String sortAuthor
	 */
	public String getSortAuthor() {
		return sortAuthor;
	}

	public void setSubtitle(String string) {
		subtitle = string;
	}

	/**
	 * Locate the chapter of a page that has audio. If none is found and
	 * isSingleFile is true, then answer the first chapter of the book.
	 *
	 * @param thisPage The page who is associated with the target chapter
	 * @return Chapter matching the target page
	 */
	public Chapter getChapterOfPage(Page thisPage) {
		Chapter thisChapter = null;
		if (thisPage != null && thisPage.hasAudio()) {
			thisChapter = thisPage.getChapter();
		}
		if (thisChapter == null && isSingleFile()) {
			thisChapter = getFirstChapter();
		}
		
		return thisChapter;
	}

	/**
	 * Build a list of sentence objects from the s, s1 and zs text items of the pages.
	 *
	 * @param onlyFirst When false, only the first such text item of each page is used
	 * @return New array of sentences
	 */

	public SentenceList buildSentences(boolean onlyFirst) {
		SentenceList sentences = new SentenceList();
		if (pages != null) {
			for (Iterator i = pages.iterator(); i.hasNext(); ) {
				Page thisPage = (Page) i.next();
				for (Iterator s = thisPage.getTextItems().iterator(); s.hasNext(); ) {
					TextItem si = (TextItem) s.next();
					if (si.getType().equals("s")
						|| si.getType().equals("s1")
						|| si.getType().equals("zs")) {
						String text = si.getText();
						if (StringUtils.isNotBlank(text)) {
						Sentence sent = new Sentence();
						sent.setPageNumber(thisPage.getNumber());
						sent.setPageLabel(thisPage.getLabel());
						sent.setText(text.replace(" \\zbr", " ").replace("\\zbr", " "));
						sentences.add(sent);
						}
						if (!onlyFirst) {
							break;
						}
					}
				}
			}
		}
		return sentences;
	}

	/**
	 * @param id Book ID
	 */
	public void setBookId(String id) {
		bookId = id;
	}

	/**
	 * Locate the chapter defined for a given page if there is one. Single file
	 * books answer their first chapter.
	 *
	 * @param thisPage The page who is associated with the target chapter
	 * @return Chapter matching the target page
	 */
	public Chapter findChapterFor(Page thisPage) {
		return isSingleFile() ? getFirstChapter() : getChapterOfPage(thisPage);
	}

	public SentenceList getSentences() {
		if (!hasSentences()) {
			sentences = buildSentences(false);
		}
		return sentences;
	}

	/**
	 * Answer the chapters for this book.
	 *
	 * @return Array of chapters
	 */
	public List<Chapter> getChapters() {
		if (chapters == null) {
			chapters = new ArrayList();
		}
		return (List) chapters;
	}

	/**
	 * @return the hiddenSentences
	 */
	public SentenceList getHiddenSentences() {
		return hiddenSentences;
	}

	/**
	 * Sets whether to show the header
	 *
	 * @param set Should the Book's header be shown?
	 */
	public void setShowHeader(boolean set) {
		showHeader = set;
	}

	/**
	 * Answer the current output mode
	 * @return OutputMode book output mode
	 */
	public OutputMode getOutputMode() {
		return outputMode;
	}

	/**
	 * Set the type of book
	 *
	 * @param type Book type
	 */
	public void setBookType(BookType type) {
		bookType = type;
	}

	/**
	 * Answer the title of the book
	 *
	 * @return String The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the export options
	 */
	public settings.ExportOptions getExportOptions() {
		return exportOptions;
	}

	/**
	 * Set the page count.
	 *
	 * @param count page count
	 */
	public void setPageCount(int count) {
		pageCount = count;
	}

	/**
	 * Answer the timing value for the start of a page. Values are expensive to derive,
	 * so a cache of previously-derived values is used in timingCache.
	 *
	 * @param pageNum The requested page
	 * @return The start time in milliseconds
	 */
	public int getPageStartTime(int pageNum) {
		String source = "page-" + pageNum;
		int time = getTimingCache().getInt(source, 0);
		if (time == 0) {
			time = computePageStartTime(pageNum);
			getTimingCache().putInt(source, time);
		}
		
		return time;
	}

	public String getGenre() {
		return genre;
	}

	public void setAuthor(String string) {
		author = string;
	}
	
	/**
	 * Utility class used to reorder pages based on their page number
	 *
	 */
	public static class PageComparator implements Comparator {
		public int comparePages(Page page, Page page2) {

			int comp = 0;
			if (page.getNumber() > page2.getNumber()) {
				comp = 1;
			} else if (page.getNumber() < page2.getNumber()) {
				comp = -1;
			}
			return comp;
		}

		@Override
		public int compare(Object obj, Object obj2) {
			return comparePages((Page) obj, (Page) obj2);
		}

	}
}
