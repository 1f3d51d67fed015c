/*
 * Assembles an ffmpeg argument string from input paths, time bounds and an EncodeOptions instance.
 * Callers set paths and times and may call updateAudioCodec to pick an encoder from the output
 * extension. Then build resets the argument list, appends arguments in a fixed order through
 * addArg and joins them with spaces. The order is: overwrite flag, inputs, metadata mapping, time
 * range, audio, video, and finally the output path, since ffmpeg treats a trailing bare path as
 * the output.
 */
package app.encode;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.StringUtils;

public class FfmpegCommand {
    private EncodeOptions encodeOptions;
    private StringBuilder builder;
    private List args;
    private String outputPath;
    private String inputPath;
    private String concatListPath;
    private String title;
    private InputList inputs;
    /**
     * The value -1 marks an unset bound; 0 is a real time and still produces -ss or -to.
     */
    private int startTime = -1;
    private int endTime = -1;

    public FfmpegCommand() {
        encodeOptions = new EncodeOptions();
    }

    private void addAudioArgs(EncodeOptions options) {
        // An explicit codec wins. Copy is used only when isCopy finds nothing that requires
        // re-encoding; otherwise no codec argument is written.
        if (options.hasAudioCodec()) {
            addArg("-acodec", options.getAudioCodec());
        }
        else if (options.isCopy()) {
            addArg("-acodec", "copy");
        }

        if (options.hasSampleRate()) {
            addArg("-ar", Integer.toString(options.getSampleRate()));
        }

        if (options.hasChannels()) {
            addArg("-ac", Integer.toString(options.getChannels()));
        }

        if (options.isAudioOnly()) {
            addFlag("-vn");
        }

        // No Xing header in the output
        addArg("-write_xing", "0");

        if (options.hasBitrate()) {
            // Bitrate is held in bits per second and printed in kilobits with at most one decimal,
            // e.g. 128000 gives 128k and 96500 gives 96.5k.
            double kilobits = (double) options.getBitrate() / 1000.0f;
            addArg("-b:a", new DecimalFormat("#.#").format(kilobits) + "k");
        }

        if (options.hasFormat() && options.getFormat().equals("3gp")) {
            addArg("-s", "128x96");
            addFlag("-vn");
        }

        // For webm, only the first input's audio is mapped, with variable bitrate off and the voip
        // application setting.
        if (options.hasFormat() && options.getFormat().equals("webm")) {
            addArg("-map", "0:a");
            addArg("-vbr", "off");
            addArg("-application", "voip");
        }
    }

    private void buildArgs() {
        EncodeOptions options = getEncodeOptions();

        addFlag("-y");

        if (hasConcatList()) {
            // With -safe 0, the concat list may name paths that ffmpeg would otherwise refuse.
            addArg("-f", "concat");
            addArg("-safe", "0");
            addArg("-i", getConcatListPath());
        }

        // Exactly one entry in the inputs list is treated as a still image looped at two frames
        // per second. This branch wins over inputPath, which is then not passed.
        if (isSingleInput()) {
            addArg("-framerate", "2");
            addArg("-loop", "1");
            addArg("-i", (String) getInputs().get(0));
        }
        else if (hasInputPath()) {
            addArg("-i", getInputPath());
        }

        // Keeps the first input's metadata when the options are enabled and strips it with -1
        // otherwise.
        addArg("-map_metadata", (options.isEnabled())
                ? "0"
                : "-1");

        if (startTime > -1) {
            addArg("-ss", getStartTime());
        }

        if (endTime > -1) {
            addArg("-to", getEndTime());
            addArg("-map", "0:a");
        }

        addAudioArgs(options);
        addVideoArgs(options);

        if (hasOutputPath()) {
            addArg("", getOutputPath());
        }
    }

    private void addFlag(String flag) {
        addArg(flag, "");
    }

    /**
     * An empty flag or param is skipped, which lets addFlag pass an empty param and lets buildArgs
     * pass the output path with an empty flag. Params containing a space are wrapped in double
     * quotes.
     */
    private void addArg(String flag, String param) {
        if (builder != null) {
            if (StringUtils.notEmpty(flag)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }

                builder.append(flag);
            }

            if (StringUtils.notEmpty(param)) {
                builder.append(" ");

                if (param.contains(" ")) {
                    builder.append("\"");
                }

                builder.append(param);

                if (param.contains(" ")) {
                    builder.append("\"");
                }
            }
        }
        else {
            if (StringUtils.notEmpty(flag)) {
                args.add(flag);
            }

            if (StringUtils.notEmpty(param)) {
                if (param.contains(" ")) {
                    param = "\"" + param + "\"";
                }

                args.add(param);
            }
        }
    }

    private void addVideoArgs(EncodeOptions options) {
        // Video arguments are written only when the inputs list is non-empty. A lone input is
        // tuned as a still image, and -shortest ends the output with the shortest stream.
        if (hasInputs()) {
            boolean isImage = isSingleInput();

            if (options.hasVideoCodec()) {
                addArg("-vcodec", options.getVideoCodec());
            }

            if (options.hasQuality()) {
                addArg("-preset", options.getQuality().getValue());
            }

            if (isImage) {
                addArg("-tune", "stillimage");
            }

            if (options.hasPixelFormat()) {
                addArg("-pix_fmt", options.getPixelFormat());
            }

            addArg("-qscale:v", "4");
            addArg("-r", "24");
            addFlag("-shortest");
        }
    }

    private String joinArgs(List collection) {
        StringBuilder value = new StringBuilder();

        for (Object item : collection) {
            if (value.length() > 0) {
                value.append(" ");
            }

            value.append(item);
        }

        return value.toString();
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and milliseconds by subtracting the larger
     * units, e.g. 3723456 gives 01:02:03.456. Hours do not wrap at 24.
     */
    private String formatTimestamp(long milliseconds) {
        return String.format("%02d:%02d:%02d.%03d",
            TimeUnit.MILLISECONDS.toHours(milliseconds),
            TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
               TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
            TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
               TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)),
            milliseconds - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(milliseconds)));
    }

    // Public methods

    public String build() {
        // A fresh list on each call lets build run repeatedly without duplicating arguments, and
        // clearing builder makes addArg write into that list.
        args = new ArrayList();
        builder = null;

        buildArgs();

        return joinArgs(args);
    }

    // Getters

    public String getConcatListPath() {
        return concatListPath;
    }

    public String getEndTime() {
        return formatTimestamp(endTime);
    }

    public InputList getInputs() {
        // Created on first access, so inputs are added through this getter; hasInputs never
        // creates the list.
        if (inputs == null) {
            inputs = new InputList();
        }

        return inputs;
    }

    public String getInputPath() {
        return inputPath;
    }

    public EncodeOptions getEncodeOptions() {
        return encodeOptions;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getStartTime() {
        return formatTimestamp(startTime);
    }

    // Has checkers

    public boolean hasConcatList() {
        return StringUtils.notEmpty(concatListPath);
    }

    public boolean hasInputs() {
        return (inputs != null && !inputs.isEmpty());
    }

    public boolean hasInputPath() {
        return StringUtils.notEmpty(inputPath);
    }

    public boolean hasOutputPath() {
        return StringUtils.notEmpty(outputPath);
    }

    public boolean isSingleInput() {
        return (hasInputs() && inputs.size() == 1);
    }

    // Setters and modifiers

    public void updateAudioCodec() {
        // Acts only when both paths are set and their extensions differ ignoring case, e.g.
        // input.m4a to output.mp3 sets libmp3lame. An unknown output extension sets an empty
        // codec, which leaves the choice to isCopy.
        if (hasInputPath() && hasOutputPath()) {
            String inFileExt = StringUtils.getExtension(getInputPath());
            String outFileExt = StringUtils.getExtension(getOutputPath());

            if (inFileExt.compareToIgnoreCase(outFileExt) != 0) {
                String newCodec = EncodeOptions.codecForExtension(outFileExt);

                getEncodeOptions().setAudioCodec(newCodec);
            }
        }
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setEndTime(int milliseconds) {
        endTime = milliseconds;
    }

    public void setInputPath(String value) {
        inputPath = value;
    }

    public void setOutputPath(String value) {
        outputPath = value;
    }

    public void setStartTime(int milliseconds) {
        startTime = milliseconds;
    }
}
