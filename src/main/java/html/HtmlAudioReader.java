/*
 * Scans text for audio elements with a regular expression. For each element it makes sure the book
 * has a page and a chapter for the data-page number, then sets that chapter's audio path and its
 * action's duration. The path is the src value, mapped through the lookup when one is given.
 */
package html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.book.Book;
import app.book.Chapter;
import app.util.StringUtils;
import content.MediaLookup;

/**
 * Reads HTML audio markup into a book's pages and their chapters' audio.
 * One element a page: {@code <audio data-page="2" src="p2.mp3" data-duration="4000">}
 */
public class HtmlAudioReader {
	private static final Pattern ELEMENT = Pattern.compile("<audio\\b([^>]*)>");
	private final Book book;

	public HtmlAudioReader(Book book) {
		this.book = book;
	}

	public static boolean isAudioMarkup(String text) {
		return ELEMENT.matcher(text).find();
	}

	public void read(String text, MediaLookup lookup) {
		Matcher element = ELEMENT.matcher(text);
		// Each element found overwrites the path and duration of the chapter with its page number,
		// so for a repeated page the last element wins.
		while (element.find()) {
			String attributes = element.group(1);
			int number = StringUtils.toInt(attribute(attributes, "data-page"));
			book.getOrCreatePage(number);
			Chapter chapter = book.getOrCreateChapter(number, "");
			String source = attribute(attributes, "src");
			// Without a lookup the src value is the path; with one, an unmapped src is also kept
			// as it is.
			chapter.getAudioFile().setPath(lookup != null ? lookup.getPath(source) : source);
			chapter.getAction().setDuration(StringUtils.toInt(attribute(attributes, "data-duration")));
		}
	}

	private static String attribute(String attributes, String name) {
		// The attribute must follow whitespace and be double-quoted; a missing one gives "". For
		// example, ' src="p2.mp3"' gives p2.mp3.
		Matcher value = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(attributes);
		return value.find() ? value.group(1) : "";
	}
}
