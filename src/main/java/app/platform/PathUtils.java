/*
 * Joins a folder and a name into one path through FileHelper.joinPath.
 */
package app.platform;

import helper.FileHelper;

/**
 * Path helpers.
 */
public class PathUtils {

    public static String combine(String folder, String name) {
        return FileHelper.joinPath(folder, name);
    }
}
