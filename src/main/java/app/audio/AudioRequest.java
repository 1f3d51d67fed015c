package app.audio;

import app.book.Book;
import app.marker.Marker;
import l2.AudioFile;

/**
 * A request to play a book's audio file from a marker.
 */
public class AudioRequest {
    private final Book book;
    private final Marker marker;
    private final AudioFile audio;

    public AudioRequest(Book book, Marker marker, AudioFile audio) {
        this.book = book;
        this.marker = marker;
        this.audio = audio;
    }

    public Marker getMarker() {
        return marker;
    }
}
