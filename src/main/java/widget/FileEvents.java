package widget;

import player.FileRequest;

/**
 * Hears where a requested media file was found, or what it needs.
 */
public interface FileEvents {
    void onFileFound(FileRequest request);

    void onFileNotFound(FileRequest request);

    void onFileNeedsToBeStreamed(FileRequest request);

    void onFileNeedsToBeDownloaded(FileRequest request);
}
