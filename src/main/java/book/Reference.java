/*
 * Splits a reference string of the form "collection|book chapter:verse" into its four parts, each
 * kept as text and empty when absent. For "C01|GEN 3:16" the parts are "C01", "GEN", "3" and "16";
 * for "GEN 3" the collection and verse are empty.
 */
package book;

import app.util.StringUtils;

/**
 * A reference as "collection|book chapter:verse", any part of which may be missing.
 */
public class Reference {
    private final String collection;
    private final String bookId;
    private final String chapter;
    private final String verse;

    public Reference(String text) {
        int bar = text.indexOf('|');
        collection = bar >= 0 ? text.substring(0, bar) : "";
        // When there is no bar, bar is -1, so bar + 1 is 0 and the whole trimmed text is kept.
        String rest = text.substring(bar + 1).trim();
        int space = rest.indexOf(' ');
        // Without a space the whole rest is the book id, and chapter and verse stay empty.
        bookId = space >= 0 ? rest.substring(0, space) : rest;
        String numbers = space >= 0 ? rest.substring(space + 1) : "";
        // Without a colon the whole number part is the chapter, e.g. "3" gives chapter "3" and an
        // empty verse.
        int colon = numbers.indexOf(':');
        chapter = colon >= 0 ? numbers.substring(0, colon) : numbers;
        verse = colon >= 0 ? numbers.substring(colon + 1) : "";
    }

    public String getCollection() {
        return collection;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapter() {
        return chapter;
    }

    public String getVerse() {
        return verse;
    }

    public boolean hasCollection() {
        return StringUtils.isNotBlank(collection);
    }

    public boolean hasBook() {
        return StringUtils.isNotBlank(bookId);
    }

    public boolean hasVerse() {
        return StringUtils.isNotBlank(verse);
    }

    public String getText() {
        // Leaves out the collection and adds ":verse" only when a verse is present, e.g. "GEN
        // 3:16" or "GEN 3".
        return bookId + " " + chapter + (hasVerse() ? ":" + verse : "");
    }
}
