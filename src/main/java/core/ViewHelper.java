package core;

import android.content.Context;

/**
 * Helps a screen build its views.
 */
public class ViewHelper {
    private final Context context;

    public ViewHelper(Context context) {
        this.context = context;
    }
}
