package app.styles;

/**
 * A stylesheet, by its CSS text.
 */
public class Stylesheet {
    private final String text;

    public Stylesheet(String text) {
        this.text = text;
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }
}
