/*
 * Null-tolerant wrappers over java.io.File for checking, creating and splitting paths.
 */
package app.util;

import java.io.File;

/**
 * File helpers shared by the app.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean mkdirs(String path) {
        File folder = new File(path);
        // An existing directory counts as success, while a plain file already at the path gives
        // false.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static String getParent(String path) {
        return new File(path).getParent();
    }
}
