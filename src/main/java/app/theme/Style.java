package app.theme;

import u2.JsonObject;

/**
 * The text colour of a page's items.
 */
public class Style {
    private final String color;

    public Style(JsonObject json) {
        color = json != null && json.getString("color") != null ? json.getString("color") : "inherit";
    }

    public String getColor() {
        return color;
    }
}
