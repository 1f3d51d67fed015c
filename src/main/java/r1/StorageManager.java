package r1;

import java.io.File;
import java.io.IOException;

import l2.AudioSource;
import model.MediaSourceType;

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
     * Answer where the task's file is: an asset or a streamed file by its path, a downloaded
     * file by its local path when it is in storage; else a blank string. Once stopped, nothing
     * resolves.
     */
    public String resolveFile(PlayerTask task) {
        if (stopped) return "";
        if (task.getSource().getType() == MediaSourceType.ASSETS || task.getSource().getType() == MediaSourceType.FCBH) {
            return task.getFile().getPath();
        }
        File file = new File(getDirectory(task.getSource()), task.getFile().getFilename());
        return file.exists() ? file.getPath() : "";
    }

    public void stop() {
        stopped = true;
    }
}
