package y1;

import android.content.Context;

import java.io.File;

public class PathResolver {

    /**
     * Answer an absolute path as it is, and a relative one inside the given folder of the app's files.
     */
    public static String resolvePath(Context context, String path, String folder) {
        if (path.startsWith("/")) return path;
        return new File(new File(context.getFilesDir(), folder), path).getPath();
    }
}
