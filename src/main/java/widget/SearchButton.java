package widget;

import android.content.Context;
import android.widget.Button;

/**
 * A button that searches for its entry's query.
 */
public class SearchButton extends Button {

    public SearchButton(Context context) {
        super(context);
    }
}
