package app.audio;

import java.io.File;

import r1.StorageManager;

/**
 * Where downloaded audio files go.
 */
public class DownloadSettings {
    private final StorageManager storage;

    public DownloadSettings(StorageManager storage) {
        this.storage = storage;
    }

    /**
     * The path of the task's file in its source's storage folder.
     */
    public String resolveFile(AudioTask task) {
        return new File(storage.getDirectory(task.getSource()), task.getFile().getFilename()).getPath();
    }

    public boolean hasFile(String filename, String location) {
        return new File(location, filename).exists();
    }
}
