/*
 * Plain JUnit tests of Book. They cover building a book from marked text items and HTML, finding
 * pages, page ranges and visibility, chapters with their flags and actions, page timing, sentence
 * building and the page-text prefix. numbers turns a page list into page numbers so that results
 * compare directly with List.of.
 */
package app.book;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

import content.ActionResult;
import content.MediaLookup;
import content.TextEntry;
import markers.MarkerClass;

public class BookTest {
	/**
	 * Takes a raw list and casts each element to Page.
	 */
	private static List<Integer> numbers(List pages) {
		List<Integer> answer = new ArrayList<>();
		for (Object page : pages) {
			answer.add(((Page) page).getNumber());
		}
		return answer;
	}

	@Test
	public void buildsBookFromTextItems() {
		Book book = new Book();
		// The id item's text before the comma is expected to become the book id, GEN.
		book.addTextItem(null, "id", EnumSet.noneOf(MarkerClass.class), "GEN, Genesis");
		// An item marked COMMENT as well as INTRODUCTION is expected not to count as an
		// introduction; the later ip item marked INTRODUCTION alone does.
		book.addTextItem(null, "rem", EnumSet.of(MarkerClass.COMMENT, MarkerClass.INTRODUCTION), "note");
		book.addTextItem(null, "mt", EnumSet.of(MarkerClass.MAJOR_TITLE), "Title");
		book.addTextItem(null, "h", EnumSet.of(MarkerClass.BOOK_HEADER), "Header");
		assertEquals("GEN", book.getBookId());
		assertFalse(book.hasIntroduction());
		assertEquals("Title", book.getTitleItems().get(0).getText());
		assertEquals("Header", book.getHeaderItems().get(0).getText());
		book.addTextItem(null, "ip", EnumSet.of(MarkerClass.INTRODUCTION), "Intro");
		assertTrue(book.hasIntroduction());

		// Entries added as 3, 2, 1 with only 3 and 1 flagged true are expected to yield pages 1
		// and 3, in ascending order.
		book.getTextItems().add(new TextEntry("3", "three", true));
		book.getTextItems().add(new TextEntry("2", "two", false));
		book.getTextItems().add(new TextEntry("1", "one", true));
		book.processTextItems();
		assertEquals(List.of(1, 3), numbers(book.getPages()));
		assertEquals("three", book.findPage(3).getText());

		Book html = new Book();
		html.setFormat(BookFormat.HTML);
		// The audio tag's data-page picks page 2, its src is mapped through the lookup to
		// /media/two.mp3, and data-duration 3000 becomes the chapter's duration.
		html.getTextItems().add(new TextEntry("1", "<audio data-page=\"2\" src=\"two.mp3\" data-duration=\"3000\"></audio>", true));
		MediaLookup lookup = new MediaLookup();
		lookup.put("two.mp3", "/media/two.mp3");
		html.applyTextItems(lookup);
		assertTrue(html.isAudioEnabled());
		assertTrue(html.findPage(2).hasAudio());
		assertEquals("/media/two.mp3", html.findPage(2).getChapter().getAudioFile().getPath());
		assertEquals(3000, html.findPage(2).getChapter().getDuration());
	}

	@Test
	public void findsAndSelectsPages() {
		Book book = new Book();
		assertFalse(book.anyPageHasFlag());
		for (int n : new int[] {3, 1, 2}) {
			book.getOrCreatePage(n);
		}
		book.sortPages();
		Page two = book.findPage(2);
		assertEquals(1, book.getPreviousPage(two).getNumber());
		assertEquals(3, book.getNextPage(two).getNumber());
		assertEquals(1, book.getFirstPage().getNumber());
		assertEquals(3, book.getLastPage().getNumber());
		assertEquals(book.getFirstPage(), book.getStartPage());
		// Once the introduction holds an item, page 0 is the introduction and it replaces page 1
		// as the start page.
		book.getIntroduction().addTextItem(new TextItem("ip", "", "Intro"));
		assertSame(book.getIntroduction(), book.findPage(0));
		assertSame(book.getIntroduction(), book.getStartPage());

		// Range 1-3 5 is expected to give pages 1, 2, 3 and 5, a count of 4.
		book.setPageRange("1-3 5");
		book.applyPageRange();
		assertEquals(4, book.getPageCount());
		assertEquals(List.of(1, 2, 3, 5), numbers(book.getPages()));

		book.findPage(2).setHidden(true);
		assertEquals(List.of(1, 3, 5), numbers(book.getVisiblePages()));
		book.setBookType(BookType.AUDIO_ONLY);
		book.getOrCreateChapter(5, "").getAudioFile().setPath("five.mp3");
		// For an AUDIO_ONLY book, only page 5, whose chapter has an audio path, is expected to
		// stay visible.
		book.resetVisiblePages();
		assertEquals(List.of(5), numbers(book.getVisiblePages()));

		Book selected = new Book();
		// On an empty book, selection 2 4-5 is expected to make pages 2, 4 and 5 visible.
		selected.setSelectedPages("2 4-5");
		selected.loadSelectedPages();
		assertEquals(List.of(2, 4, 5), numbers(selected.getVisiblePages()));
	}

	@Test
	public void keepsChaptersAndRunsActions() {
		Book book = new Book();
		Page two = book.getOrCreatePage(2);
		Chapter c3 = book.getOrCreateChapter(3, "c");
		Chapter c1 = book.getOrCreateChapter(1, "a");
		Chapter c2 = book.getOrCreateChapter(2, "b");
		// Chapters made in the order 3, 1, 2 are expected back in number order, and page 2, made
		// before its chapter, is expected to link to it.
		assertEquals(List.of(c1, c2, c3), book.getChapters());
		assertSame(c2, two.getChapter());
		// A chapter with no audio path is not expected to count as the page's chapter; setting one
		// makes it count.
		assertNull(book.getChapterOfPage(two));
		c2.getAudioFile().setPath("two.mp3");
		assertSame(c2, book.getChapterOfPage(two));
		book.setBookType(BookType.PICTURE_STORY);
		book.setOutputMode(OutputMode.SINGLE_FILE);
		// With PICTURE_STORY and SINGLE_FILE, a null argument is expected to give chapter 1.
		assertSame(c1, book.findChapterFor(null));

		c1.setFlags(1);
		c3.setFlags(2);
		// Flags 1 and 2 are both counted, giving 2.
		assertEquals(2, book.countFlaggedChapters());

		c2.getAction().setResult(ActionResult.STOP);
		c2.getAction().setEnabled(false);
		// A disabled STOP action is expected to yield CONTINUE, and once enabled, STOP.
		assertEquals(ActionResult.CONTINUE, book.runChapterActions(null, null));
		c2.getAction().setEnabled(true);
		assertEquals(ActionResult.STOP, book.runChapterActions(null, null));
		c2.getAction().setEnabled(false);
		content.ChapterAction stop = new content.ChapterAction();
		stop.setResult(ActionResult.STOP);
		c1.getActions().add(stop);
		c1.getActions().add(new content.ChapterAction());
		// With c2's action disabled again, STOP is still expected from the STOP action first in
		// c1's added list.
		assertEquals(ActionResult.STOP, book.runChapterActions(null, null));
	}

	@Test
	public void timesPages() {
		Book book = new Book();
		for (int n = 1; n <= 3; n++) {
			book.getOrCreatePage(n);
		}
		book.getOrCreateChapter(1, "").getAction().setDuration(2000);
		book.getOrCreateChapter(2, "").getAction().setDuration(3000);
		assertEquals(0, book.getPageStartTime(1));
		assertEquals(3000, book.getPageStartTime(2));
		assertEquals(7000, book.getPageStartTime(3));
		assertEquals(7000, book.getTotalDuration());
		// 7000 is expected to fall on page 3 and 6999 on page 2, so each page starts at its start
		// time and ends just before the next page's.
		assertEquals(2, book.findPageAtTime(6999));
		assertEquals(3, book.findPageAtTime(7000));
		assertEquals(3000, book.getTimingCache().getInt("page-2", 0));
		// reset is expected to clear the cached page-2 time back to the default 0.
		book.reset();
		assertEquals(0, book.getTimingCache().getInt("page-2", 0));

		book.setBookType(BookType.PICTURE_STORY);
		book.setOutputMode(OutputMode.SINGLE_FILE);
		// With PICTURE_STORY and SINGLE_FILE, the timing row for page 2 at 2500 is expected to
		// move page 2's start from 3000 to 3500.
		book.getChapter(1).getTimings().addRow(2, 2500);
		assertEquals(3500, book.getPageStartTime(2));
	}

	@Test
	public void buildsSentences() {
		Book book = new Book();
		// The p item is expected to be left out. Each \zbr marker becomes exactly one space,
		// whether or not a space comes before it: One \zbrtwo gives One two, and Three\zbrfour
		// gives Three four.
		book.getOrCreatePage(1).addTextItem(new TextItem("p", "", "skipped"));
		book.getOrCreatePage(1).addTextItem(new TextItem("s1", "", "One \\zbrtwo"));
		book.getOrCreatePage(2).addTextItem(new TextItem("zs", "", "Three\\zbrfour"));
		SentenceList sentences = book.getSentences();
		assertEquals(2, sentences.size());
		assertEquals("One two", sentences.get(0).getText());
		assertEquals(2, sentences.get(1).getPageNumber());
		assertEquals("Three four", sentences.get(1).getText());
	}

	@Test
	public void prefixesPageTextWithEncodedNumber() {
		Book book = new Book();
		book.setPlainText("Hello");
		// A normal book is expected to put the prefix for page 5 before the text; a QUIZ book is
		// expected to add no prefix.
		assertEquals("IbDHello", book.getPageText(5));
		book.setBookType(BookType.QUIZ);
		assertEquals("Hello", book.getPageText(5));
	}
}
