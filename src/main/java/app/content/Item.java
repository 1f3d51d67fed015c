/*
 * Reads one style item from JSON: its CSS selector and its hidden and disabled flags. render turns
 * the selector into a single CSS rule.
 */
package app.content;

import app.theme.Style;
import u2.JsonObject;

/**
 * A style item of the settings: the CSS rule of one kind of element of a page.
 */
public class Item {
    private final String selector;
    private final boolean hidden;
    private final boolean disabled;

    public Item(JsonObject json) {
        selector = json.getString("selector");
        hidden = json.getBoolean("hidden", false);
        disabled = json.getBoolean("disabled", false);
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * A worked example: selector ".title" with font "Serif", SINGLE_LINE and a checkbox gives
     * ".title { font-family: Serif; color: (the style's color); white-space: nowrap; min-height:
     * 32px; }". MULTI_LINE gives "normal" instead of "nowrap".
     */
    public String render(Style style, String fontName, LineMode lineMode, boolean hasCheckbox) {
        return selector + " { font-family: " + fontName + "; color: " + style.getColor() + "; white-space: "
                + (lineMode == LineMode.SINGLE_LINE ? "nowrap" : "normal") + ";"
                + (hasCheckbox ? " min-height: 32px;" : "") + " }";
    }
}
