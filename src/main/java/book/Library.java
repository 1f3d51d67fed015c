/*
 * Builds the app's library from one JSON object: book collections in array order, audio sources, a
 * download configuration and library data that both use those sources, and settings whose font
 * family seeds the font options. After construction it also keeps the reader's position, a current
 * collection, book and chapter. setCurrentBook and setCurrentChapter change that position
 * separately, and getCurrentReference combines the two.
 */
package book;

import java.util.ArrayList;
import java.util.List;

import app.book.Book;
import app.book.BookCollection;
import app.book.BookLibrary;
import app.book.Chapter;
import app.config.Settings;
import app.playback.PlaybackEvent;
import config.LibraryData;
import menu.MenuSection;
import model.MediaInfo;
import model.MediaItem;
import q1.DownloadConfig;
import settings.FontOptions;
import u2.JsonArray;
import u2.JsonObject;

/**
 * The app's library, read from its library data: collections of books, audio sources,
 * download configuration and settings; it also holds the book chosen last.
 */
public class Library {
    /**
     * Kept in the order of the JSON "collections" array, so the first element is the one
     * getDefaultCollection answers.
     */
    private final List<BookCollection> collections = new ArrayList<>();
    private final BookLibrary audioSources;
    private final DownloadConfig downloadConfig;
    private final Settings settings;
    private final LibraryData libraryData;
    private final FontOptions fontOptions = new FontOptions();
    /**
     * Null until setCurrentBook is called; getCurrentCollection then falls back to the first
     * collection.
     */
    private BookCollection currentCollection;
    private Book currentBook;
    /**
     * Starts at 1 and is not reset by setCurrentBook, so a new book keeps the chapter number set
     * for the previous one.
     */
    private int currentChapter = 1;

    public Library(JsonObject json) {
        JsonArray array = json.getArray("collections");
        // A missing "collections" array leaves the list empty rather than failing.
        for (int i = 0; array != null && i < array.size(); i++) {
            collections.add(new BookCollection(array.get(i)));
        }
        // Built before the download configuration and the library data, because both constructors
        // below take these sources.
        audioSources = new BookLibrary(json.getArray("audio-sources"));
        downloadConfig = new DownloadConfig(audioSources, json.getObject("download"));
        settings = new Settings(json.getObject("settings"), json.getObject("properties"));
        // Runs after settings is assigned, since the font name comes from its font family.
        fontOptions.setFontName(settings.getFontFamily());
        libraryData = new LibraryData(json, audioSources);
    }

    public List<BookCollection> getCollections() {
        return collections;
    }

    /**
     * Returns the first collection whose id equals id, or null when none matches.
     */
    public BookCollection findCollection(String id) {
        for (BookCollection collection : collections) {
            if (collection.getId().equals(id)) return collection;
        }
        return null;
    }

    /**
     * The chapter audio with the id (its path), with its collection, book and page, or null.
     */
    public PlaybackEvent findAudio(String id) {
        // Searches collections, then books, then chapters in list order and stops at the first
        // chapter whose audio id equals id. The event's page is the chapter number as text, so
        // chapter 12 gives "12". Null when no chapter's audio matches.
        for (BookCollection collection : collections) {
            for (Book book : collection.getBooks()) {
                for (Chapter chapter : book.getChapters()) {
                    if (chapter.getAudio().getId().equals(id)) {
                        return new PlaybackEvent(collection, book, String.valueOf(chapter.getNumber()), chapter.getAudio());
                    }
                }
            }
        }
        return null;
    }

    public BookCollection getDefaultCollection() {
        // Null when the JSON had no collections.
        return collections.isEmpty() ? null : collections.get(0);
    }

    public BookCollection getOnlyCollection() {
        return getDefaultCollection();
    }

    public BookCollection getCurrentCollection() {
        // Falls back to the first collection until a book is chosen, and is null when there are no
        // collections.
        return currentCollection != null ? currentCollection : getDefaultCollection();
    }

    public Book getBook() {
        return currentBook;
    }

    public BookGroup getBookGroup(String id) {
        // Answers the matching collection as a BookGroup, or null when no collection has that id.
        return findCollection(id);
    }

    public BookGroup getCurrentGroup() {
        return getCurrentCollection();
    }

    public void setCurrentChapter(int chapter) {
        currentChapter = chapter;
    }

    public VerseRef getCurrentReference() {
        // Null until a book is chosen; otherwise pairs the current book with currentChapter, e.g.
        // a chosen book with chapter 3 gives a reference to its chapter 3.
        return currentBook != null ? new VerseRef(currentBook, currentChapter) : null;
    }

    /**
     * The number of chapters of the current collection's book at the index.
     */
    public int getChapterCountAt(int book) {
        // book is a zero-based index into the current collection's books, and the result counts
        // that book's chapters.
        return getCurrentCollection().getBooks().get(book).getChapters().size();
    }

    /**
     * The media's source.
     */
    public MediaInfo getMediaInfo(MediaItem item) {
        // Looks the item's source key up among the audio sources read from "audio-sources".
        return audioSources.find(item.getSourceKey());
    }

    public LibraryData getLibraryData() {
        return libraryData;
    }

    public LibraryData getConfiguration() {
        return libraryData;
    }

    public boolean isContentsEnabled() {
        return libraryData.getMenuModel().isEnabled(MenuSection.CONTENTS);
    }

    public boolean isPlansEnabled() {
        return libraryData.getMenuModel().isEnabled(MenuSection.PLANS);
    }

    /**
     * Sets the collection and book together and leaves currentChapter unchanged.
     */
    public void setCurrentBook(BookCollection collection, Book book) {
        currentCollection = collection;
        currentBook = book;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * The reading session's choices: the library's own.
     */
    public Library getSession() {
        // The session is the library itself, so its current book and chapter are the session's.
        return this;
    }

    public FontOptions getFontOptions() {
        return fontOptions;
    }

    public BookLibrary getAudioSources() {
        return audioSources;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }
}
