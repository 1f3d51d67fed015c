/*
 * A file request that carries the book and content item it came from, for the scheduler that
 * downloads it.
 */
package audio;

import app.book.Book;
import l2.AudioFile;
import model.MediaInfo;
import model.MediaItem;
import player.FileRequest;

/**
 * A request for the audio file of a book's content item.
 */
public class DownloadRequest extends FileRequest {
    private final Book book;
    private final MediaItem mediaItem;

    public DownloadRequest(Book book, MediaInfo mediaInfo, MediaItem mediaItem, ErrorHandler errorHandler) {
        super(mediaInfo, new AudioFile(), errorHandler);
        this.book = book;
        this.mediaItem = mediaItem;
        // The media file is set up from the item: its path starts as the item's filename, and it
        // takes the item's source key.
        getMediaFile().setPath(mediaItem.getFilename());
        ((AudioFile) getMediaFile()).setSourceKey(mediaItem.getSourceKey());
    }

    public Book getBook() {
        return book;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
