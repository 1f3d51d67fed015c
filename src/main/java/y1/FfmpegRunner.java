/*
 * Splits one argument line into an argument list, puts ffmpeg in front and starts that program on
 * a new thread, so run returns before the program ends. Its output and error streams are merged
 * and discarded. The listener, if given, is then called on that worker thread: with true only for
 * exit code 0, and with false for a non-zero code or any exception.
 */
package y1;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the machine's ffmpeg binary with a command's arguments, away from the caller's thread.
 */
public class FfmpegRunner {

    public interface Listener {
        void onFinished(boolean success);
    }

    /**
     * Split an argument line into arguments; a quoted argument stays one.
     */
    static List<String> parseArguments(String command) {
        List<String> args = new ArrayList<>();
        // Each match is a quoted run, kept without its quotes, or a run of non-blank characters,
        // so -i "/in/ch 1.m4a" x.mp3 gives -i, /in/ch 1.m4a and x.mp3. A pair of empty quotes
        // gives an empty argument, because group 1 is then "" and not null.
        Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(command);
        while (matcher.find()) {
            args.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        return args;
    }

    public void run(Context context, String command, Listener listener) {
        List<String> args = parseArguments(command);
        args.add(0, "ffmpeg");
        new Thread(() -> {
            boolean success;
            try {
                Process process = new ProcessBuilder(args).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                success = process.waitFor() == 0;
            } catch (Exception e) {
                Log.e("FFmpeg", "ffmpeg failed: " + e.getMessage());
                success = false;
            }
            if (listener != null) listener.onFinished(success);
        }).start();
    }
}
