/*
 * The ffmpeg encoding presets; each one holds its name as ffmpeg spells it, such as "medium".
 */
package app.encode;

/**
 * An ffmpeg encoding preset.
 */
public enum Preset {
    MEDIUM("medium");

    private final String value;

    Preset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
