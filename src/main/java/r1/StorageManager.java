package r1;

import java.io.File;
import java.io.IOException;

import l2.AudioSource;

/**
 * The folder where downloaded audio is kept: one sub-folder per audio source.
 */
public class StorageManager {
    private final File root;
    private boolean stopped = false;

    public StorageManager(File root) {
        this.root = root;
    }

    public String getDirectory(AudioSource source) {
        return new File(root, source.getKey()).getPath();
    }

    public void createNoMediaFile(String directory) {
        try {
            new File(directory, ".nomedia").createNewFile();
        } catch (IOException ignored) {
        }
    }

    /**
     * Answer the local path of the task's file when it is in storage, else a blank string.
     * Once stopped, nothing resolves.
     */
    public String resolveFile(PlayerTask task) {
        if (stopped) return "";
        File file = new File(getDirectory(task.getSource()), task.getFile().getFilename());
        return file.exists() ? file.getPath() : "";
    }

    public void stop() {
        stopped = true;
    }
}
