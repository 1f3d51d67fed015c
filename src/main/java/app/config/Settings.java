/*
 * Reads the display settings from one JSON object and keeps a second object of library properties
 * beside them. The constructor reads the theme flag, font size and family, and the Style; it turns
 * each entry of "items" into an Item and maps "display-mode" to a DisplayMode. After construction,
 * only the dark theme flag can change.
 */
package app.config;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import app.content.Item;
import app.settings.DisplayMode;
import app.theme.Style;
import u2.JsonArray;
import u2.JsonObject;

/**
 * The library's display settings: theme, font and the style items of its pages.
 */
public class Settings {
    /**
     * This is the one field that is not final, so setDarkTheme can switch the theme at runtime.
     */
    private boolean darkTheme;
    private final int fontSize;
    private final String fontFamily;
    private final Style style;
    private final List<Item> items = new ArrayList<>();
    private final JsonObject properties;
    private final DisplayMode mode;

    public Settings(JsonObject json, JsonObject properties) {
        darkTheme = json.getBoolean("dark-theme", false);
        // 16 is passed as the fallback size.
        fontSize = json.getInt("font-size", 16);
        fontFamily = json.getString("font-family");
        style = new Style(json.getObject("style"));
        JsonArray array = json.getArray("items");
        for (int i = 0; array != null && i < array.size(); i++) {
            items.add(new Item(array.get(i)));
        }
        this.properties = properties;
        String displayMode = json.getString("display-mode");
        // Without "display-mode" the mode is OFF. Any other value must exactly match the name of a
        // DisplayMode constant, because Enum.valueOf throws IllegalArgumentException for anything
        // else.
        mode = displayMode != null ? DisplayMode.valueOf(displayMode) : DisplayMode.OFF;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public Style getStyle() {
        return style;
    }

    public List<Item> getItems() {
        return items;
    }

    public DisplayMode getMode() {
        return mode;
    }

    /**
     * The typeface of a style of the library: its font family.
     */
    public Typeface resolve(Context context, book.Library library, String styleName) {
        // Answers the normal-weight typeface that Typeface.create makes from the settings' font
        // family name.
        return Typeface.create(fontFamily, Typeface.NORMAL);
    }

    /**
     * The library's properties, such as "layout-direction".
     */
    public JsonObject preferences() {
        return properties;
    }
}
