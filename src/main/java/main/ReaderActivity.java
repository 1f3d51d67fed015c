package main;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import app.R;
import app.reader.ChoiceFragment;
import book.Library;
import z1.BibleApp;

/**
 * The app's one activity: it shows one screen at a time, opened by the screen ids the app uses.
 * The launch intent names the first: extra "screen" (71 downloads).
 */
public class ReaderActivity extends FragmentActivity {
    private final Map<Integer, String> screenStates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.screen);
        setContentView(container);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            navigate(extras.getInt("screen", 71), null);
        }
    }

    /**
     * Open a screen by its id.
     */
    public void navigate(int screen, String target) {
        Fragment fragment = null;
        if (screen == 71) {
            fragment = ChoiceFragment.newInstance();
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.screen, fragment).commitNow();
        }
    }

    public BibleApp getApp() {
        return (BibleApp) getApplication();
    }

    public Library getLibrary() {
        return getApp().getLibrary();
    }

    public AppComponent getAppComponent() {
        return getApp().getComponent();
    }

    public void saveState(int screen, String state) {
        screenStates.put(screen, state);
    }
}
