/*
 * Tests the popup dialog that ReaderActivity shows when started on screen extra 71 with HTML
 * content, a collection and a book: its placement, its long-press listener and what each link kind
 * does. start builds the activity, finds the fragment by its popup tag and takes the web panel
 * from the dialog layout. click hands a URL to the panel's WebViewClient and idles the main looper
 * so posted work runs. BASE_URL links act inside the app; other schemes leave as intents.
 */
package app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.R;
import app.widget.WebPanel;
import main.ReaderActivity;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogFragmentTest {
    private static final String CONTENT = "<p>See the <a href=\"A-1\">timeline</a></p>";
    private ReaderActivity activity;
    private Dialog dialog;
    private WebPanel panel;
    private ShadowMediaPlayer player;

    private void start(String collection, String book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("screen", 71)
                .putExtra("content", CONTENT).putExtra("collection", collection).putExtra("book", book);
        activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        dialog = ((PopupDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("popup")).getDialog();
        panel = (WebPanel) ((ViewGroup) dialog.findViewById(R.id.base_dialog_layout)).getChildAt(0);
    }

    private void click(String url) {
        shadowOf(panel).getWebViewClient().shouldOverrideUrlLoading(panel, url);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsItsContentNearTheBottom() {
        start("C01", "JHN");
        assertTrue(dialog.isShowing());
        assertEquals(CONTENT, shadowOf(panel).getLastLoadDataWithBaseURL().data);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals((int) (screen.widthPixels * 0.95), params.width);
        assertEquals((int) (screen.heightPixels * 0.4), params.height);
        // Width is 95% and height 40% of the screen, truncated, and y sets the popup's bottom 10
        // px above the screen's bottom.
        assertEquals(screen.heightPixels - params.height - 10, params.y);
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Long press selects only in a collection with the feature (C02)
        assertNotNull(shadowOf(panel).getOnLongClickListener());

        // A touch outside the window dismisses the dialog once the looper runs.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Opened for C02 with no book, the panel has no long-click listener.
        start("C02", null);
        assertNull(shadowOf(panel).getOnLongClickListener());
    }

    @Test
    public void bringsItsLinksToTheHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        start("C01", "JHN");
        // The %2F decodes to a slash, so this plays audio/JHN_1.mp3 from the cache.
        click(WebPanel.BASE_URL + "A-audio%2FJHN_1.mp3");
        assertEquals(DataSource.toDataSource(new File(activity.getCacheDir(), "audio/JHN_1.mp3").getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        String[][] toasts = {{"F-2", "Gospels: section 2"}, {"E-3", "Gospels: session 3"}, {"I-4", "Section 4"},
                {"G-1-2", "Psalms: section 2"}, {"R-0", "Gospels: exercise Cana, session 1"}};
        // Each of these links is answered by a toast naming its target.
        for (String[] link : toasts) {
            click(WebPanel.BASE_URL + link[0]);
            assertEquals(link[1], ShadowToast.getTextOfLatestToast());
        }
        String[][] intents = {{"https://example.org/", Intent.ACTION_VIEW}, {"mailto:info@example.org", Intent.ACTION_VIEW},
                {"tel:5550100", Intent.ACTION_DIAL}};
        // Web and mail links start a view intent and telephone links a dial intent, each with its
        // URI unchanged.
        for (String[] link : intents) {
            click(link[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(link[1], started.getAction());
            assertEquals(Uri.parse(link[0]), started.getData());
        }
        // X-1 replaces the host screen with the gospels contents while the popup stays open.
        click(WebPanel.BASE_URL + "X-1");
        ContentsFragment contents = (ContentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.screen);
        assertEquals("gospels", contents.getArguments().getString("screen-id"));
        assertTrue(dialog.isShowing());

        // Opening an exercise or a resource closes the popup
        click(WebPanel.BASE_URL + "L-1");
        assertEquals("Gospels: exercise Nicodemus", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Reopened, as the exercise link above closed the popup.
        start("C01", "JHN");
        click(WebPanel.BASE_URL + "A-1");
        assertEquals("Resource: Timeline", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
