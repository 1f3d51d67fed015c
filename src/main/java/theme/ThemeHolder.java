package theme;

/**
 * The reader's theme: whether it shows audio.
 */
public class ThemeHolder {
    private final boolean audioEnabled;

    public ThemeHolder(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }
}
