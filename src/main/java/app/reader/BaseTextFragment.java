package app.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A reader screen that shows a text, which the subclass builds.
 */
public abstract class BaseTextFragment extends BaseReaderFragment {
    private TextView textView;

    protected abstract String buildText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getActivity());
        textView.setText(buildText());
        return textView;
    }

    /**
     * The text the screen shows.
     */
    public String getCurrentText() {
        return textView.getText().toString();
    }
}
