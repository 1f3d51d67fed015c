package book;

import java.util.ArrayList;
import java.util.List;

import app.book.Book;
import app.book.BookCollection;
import app.book.BookLibrary;
import app.config.Settings;
import q1.DownloadConfig;
import settings.FontOptions;
import u2.JsonArray;
import u2.JsonObject;

/**
 * The app's library, read from its library data: collections of books, audio sources,
 * download configuration and settings; it also holds the book chosen last.
 */
public class Library {
    private final List<BookCollection> collections = new ArrayList<>();
    private final BookLibrary audioSources;
    private final DownloadConfig downloadConfig;
    private final Settings settings;
    private final FontOptions fontOptions = new FontOptions();
    private BookCollection currentCollection;
    private Book currentBook;

    public Library(JsonObject json) {
        JsonArray array = json.getArray("collections");
        for (int i = 0; array != null && i < array.size(); i++) {
            collections.add(new BookCollection(array.get(i)));
        }
        audioSources = new BookLibrary(json.getArray("audio-sources"));
        downloadConfig = new DownloadConfig(audioSources, json.getObject("download"));
        settings = new Settings(json.getObject("settings"), json.getObject("properties"));
        fontOptions.setFontName(settings.getFontFamily());
    }

    public List<BookCollection> getCollections() {
        return collections;
    }

    public BookCollection findCollection(String id) {
        for (BookCollection collection : collections) {
            if (collection.getId().equals(id)) return collection;
        }
        return null;
    }

    public BookCollection getDefaultCollection() {
        return collections.isEmpty() ? null : collections.get(0);
    }

    public BookCollection getOnlyCollection() {
        return getDefaultCollection();
    }

    public BookCollection getCurrentCollection() {
        return currentCollection != null ? currentCollection : getDefaultCollection();
    }

    public Book getBook() {
        return currentBook;
    }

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
