package menu;

import java.util.ArrayList;
import java.util.List;

import u2.JsonArray;
import u2.JsonObject;

/**
 * The app's menu: the items of each section, by id.
 */
public class MenuModel {
    private final JsonObject json;

    public MenuModel(JsonObject json) {
        this.json = json;
    }

    public boolean isEnabled(MenuSection section) {
        return json != null && json.getArray(section.name()) != null;
    }

    /**
     * The id of the section's item at the index.
     */
    public String getItem(MenuSection section, int index) {
        return json.getArray(section.name()).getString(index);
    }

    public boolean contains(MenuSection section, String id) {
        JsonArray items = json != null ? json.getArray(section.name()) : null;
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.getString(i).equals(id)) return true;
        }
        return false;
    }
}
