package z2;

import android.content.Context;

/**
 * Answers the app's messages by key, from the string resources of the same name.
 */
public enum Localizer {
    INSTANCE;

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return the message, or null when there is none for the key
     */
    public String getText(String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }
}
