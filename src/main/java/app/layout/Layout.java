package app.layout;

/**
 * A page layout, by its text.
 */
public class Layout {
    private final String text;

    public Layout(String text) {
        this.text = text;
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }
}
