/*
 * Holds ffmpeg encoding settings in which an empty string or zero means unset and MEDIUM is the
 * default quality. The has methods report which values were set, and isCopy decides whether
 * FfmpegCommand passes the audio through unchanged.
 */
package app.encode;

import app.util.StringUtils;

public class EncodeOptions {
    private String audioCodec = "";
    private String format     = "";
    private String videoCodec = "";
    private String pixelFormat    = "";
    private Preset quality    = Preset.MEDIUM;
    private int bitrate       = 0;
    private int channels      = 0;
    private int sampleRate    = 0;
    /**
     * Enabled by default; FfmpegCommand turns this into keeping the first input's metadata or
     * dropping it.
     */
    private boolean enabled   = true;
    private boolean audioOnly = false;

    public EncodeOptions() {
    }

    /**
     * Matches a file extension to an encoder name without regard to case, e.g. MP3 gives
     * libmp3lame. Any other extension gives an empty string, which hasAudioCodec then treats as
     * unset.
     */
    public static String codecForExtension(String extension) {
        String result = "";

        if (extension.compareToIgnoreCase("mp3") == 0) {
            result = "libmp3lame";
        }
        else if (extension.compareToIgnoreCase("m4a") == 0) {
            result = "aac";
        }
        else if (extension.compareToIgnoreCase("webm") == 0) {
            result = "libopus";
        }

        return result;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getFormat() {
        return format;
    }

    public int getChannels() {
        return channels;
    }

    public String getPixelFormat() {
        return pixelFormat;
    }

    public Preset getQuality() {
        return quality;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public boolean hasAudioCodec() {
        return StringUtils.notEmpty(audioCodec);
    }

    public boolean hasBitrate() {
        return (bitrate > 0);
    }

    public boolean hasFormat() {
        return StringUtils.notEmpty(format);
    }

    public boolean hasChannels() {
        return (channels > 0);
    }

    public boolean hasPixelFormat() {
        return StringUtils.notEmpty(pixelFormat);
    }

    /**
     * MEDIUM counts as no choice, so only the other presets produce a preset argument.
     */
    public boolean hasQuality() {
        return quality != Preset.MEDIUM;
    }

    public boolean hasSampleRate() {
        return (sampleRate > 0);
    }

    public boolean hasVideoCodec() {
        return StringUtils.notEmpty(videoCodec);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    /**
     * True only when format, bitrate, sample rate and channels are all unset; codecs and flags are
     * not considered.
     */
    public boolean isCopy() {
        return (!hasFormat() && !hasBitrate() && !hasSampleRate() && !hasChannels());
    }

    public void setAudioCodec(String value) {
        audioCodec = value;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }
}
