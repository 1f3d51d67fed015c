/*
 * Joins folder and file names into paths, and copies an app asset out to a file.
 */
package helper;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileHelper {

    public static String joinPath(String folder, String name) {
        return new File(folder, name).getPath();
    }

    public static String joinPaths(String folder, String first, String second) {
        // Joins from left to right, so (folder, "a", "b") gives folder/a/b.
        return joinPath(joinPath(folder, first), second);
    }

    /**
     * Copy an asset of the app to a file, making its folder.
     */
    public static void copyAsset(Context context, String asset, String path) {
        File file = new File(path);
        // Makes the target's folders first, so the copy can create the file.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // On any failure the file is deleted, so no partly copied file stays behind; the
            // exception is not passed on.
            file.delete();
        }
    }
}
