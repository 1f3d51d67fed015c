package menu;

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
        return json.getStrings(section.name()).get(index);
    }

    public boolean contains(MenuSection section, String id) {
        return json != null && json.getStrings(section.name()).contains(id);
    }
}
