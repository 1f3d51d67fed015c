package player;

import java.io.File;

import audio.PlaybackController;
import l2.AudioSource;
import r1.StorageManager;

/**
 * Finds where a requested media file can be had: in storage when it was downloaded, from its
 * location when it is streamed, or by downloading it.
 */
public class FileHandler {

    public enum Result {
        FOUND, NOT_FOUND, NEEDS_STREAMING, NEEDS_DOWNLOAD
    }

    private final StorageManager storage;
    private final PlaybackController playback;

    public FileHandler(StorageManager storage, PlaybackController playback) {
        this.storage = storage;
        this.playback = playback;
    }

    public Result handle(FileRequest request) {
        switch (request.getMediaInfo().getSourceType()) {
            case FCBH:
                return Result.NEEDS_STREAMING;
            case DOWNLOAD:
                File local = new File(storage.getDirectory((AudioSource) request.getMediaInfo()),
                        request.getMediaFile().getFilename());
                if (!local.exists()) return Result.NEEDS_DOWNLOAD;
                request.getMediaFile().setPath(local.getPath());
                return Result.FOUND;
            default:
                // Playback can't go on without the file.
                if (!request.hasErrorHandler()) request.setErrorHandler(playback::stop);
                return Result.NOT_FOUND;
        }
    }
}
