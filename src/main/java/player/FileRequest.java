package player;

import model.MediaInfo;
import util.MediaFile;

/**
 * A media file to find, with the kind of its source and what to do when it can't be had.
 */
public class FileRequest {

    public interface ErrorHandler {
        void handle();
    }

    private static int count = 0;

    private final int index = ++count;
    private final MediaInfo mediaInfo;
    private final MediaFile mediaFile;
    private ErrorHandler errorHandler;

    public FileRequest(MediaInfo mediaInfo, MediaFile mediaFile, ErrorHandler errorHandler) {
        this.mediaInfo = mediaInfo;
        this.mediaFile = mediaFile;
        this.errorHandler = errorHandler;
    }

    /**
     * The number of the request, counted from the app's start.
     */
    public int getIndex() {
        return index;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    public boolean hasErrorHandler() {
        return errorHandler != null;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
}
