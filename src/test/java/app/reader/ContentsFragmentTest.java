/*
 * Tests the contents screen, which shows a page built from the links of its screen-id, and
 * provides Probe, a subclass that BaseReaderFragmentTest reuses through the static probe helper.
 * start opens a ReaderActivity on screen extra 51 with a screen-id. screen idles the main looper
 * before looking up the fragment so pending transactions are applied. Links are clicked by calling
 * the panel's WebViewClient directly. The search-button tests rebuild the bottom bar on a Probe in
 * both layout modes.
 */
package app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.R;
import app.widget.WebPanel;
import main.ReaderActivity;
import widget.SearchButton;

@RunWith(RobolectricTestRunner.class)
public class ContentsFragmentTest {
    private ReaderActivity activity;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** A contents screen that shows what its hooks hear, with settings a test may change. */
    public static class Probe extends ContentsFragment {
        /**
         * Last text handed to onTextSelected, recorded in place of the base behaviour.
         */
        String selected;
        boolean relative;
        /**
         * When set, replaces what the base class returns; null falls back to it, as data below
         * does.
         */
        analytics.AnalyticsManager analytics;
        config.LibraryData data;

        @Override
        protected analytics.AnalyticsManager getAnalytics() {
            return analytics != null ? analytics : super.getAnalytics();
        }

        @Override
        protected config.LibraryData getLibraryData() {
            return data != null ? data : super.getLibraryData();
        }

        @Override
        protected void onTextSelected(String text) {
            selected = text;
        }

        @Override
        protected boolean usesRelativeLayout() {
            return relative;
        }
    }

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void start(String screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("screen", 51).putExtra("screen-id", screen);
        activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
    }

    private Object screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.screen);
    }

    private WebPanel panel() {
        // The web panel is the first child of the contents container.
        return (WebPanel) ((ViewGroup) ((ContentsFragment) screen()).getView().findViewById(R.id.contents_container)).getChildAt(0);
    }

    private String page() {
        return shadowOf(panel()).getLastLoadDataWithBaseURL().data;
    }

    private void click(String link) {
        WebPanel panel = panel();
        shadowOf(panel).getWebViewClient().shouldOverrideUrlLoading(panel, WebPanel.BASE_URL + link);
    }

    @Test
    public void showsTheScreenBuiltFromItsLinks() {
        start("main");
        assertTrue(page().contains("<a href=\"I-0\">Gospels</a>"));
        assertTrue(page().contains("<a href=\"I-1\">John 3</a> <a href=\"A-1\">"));
        assertEquals(0xFFFFF8E7, shadowOf(panel()).getBackgroundColor());
        // An unknown screen id loads an empty page instead of failing.
        start("nowhere");
        assertEquals("", page());
    }

    @Test
    public void followsItsLinks() {
        start("main");
        click("I-0");
        assertTrue(page().contains("<a href=\"I-1\">Mark 1</a>"));
        start("main");
        click("I-2");
        // I-2 opens a choice screen rather than another contents page.
        assertTrue(screen() instanceof ChoiceFragment);

        start("main");
        click("A-1");
        // A-1 streams JHN 3 from the local server; past its 2000 ms length the player is in END,
        // the state after release.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8089/files/web/JHN_3.mp3"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        click("close");
        assertTrue(activity.isFinishing());
    }

    /**
     * Replaces whatever occupies the screen container; commitNow leaves the probe attached with
     * its view on return.
     */
    static Probe probe(ReaderActivity activity) {
        Probe probe = new Probe();
        Bundle args = new Bundle();
        args.putString("screen-id", "main");
        probe.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.screen, probe).commitNow();
        return probe;
    }

    private Probe probe(boolean relative) {
        start("main");
        Probe probe = probe(activity);
        probe.relative = relative;
        // The bar is set up only after relative is chosen, since the layout mode decides how
        // buttons are placed.
        probe.setupSearchButtons(probe.getBottomBar());
        return probe;
    }

    @Test
    public void addsSearchButtons() {
        Probe probe = probe(false);
        LinearLayout bar = probe.getBottomBar();
        // Left to right, the second child of the bar is a horizontal scroll whose row holds the
        // buttons.
        assertEquals(2, bar.getChildCount());
        ViewGroup row = (ViewGroup) ((HorizontalScrollView) bar.getChildAt(1)).getChildAt(0);
        SearchButton button = (SearchButton) row.getChildAt(0);
        assertEquals("love", button.getText().toString());
        float density = activity.getResources().getDisplayMetrics().density;
        // A button is 40 by 35 dp, multiplied by the density and truncated to whole pixels.
        assertEquals((int) (40 * density), button.getLayoutParams().width);
        assertEquals((int) (35 * density), button.getLayoutParams().height);
        // Set up again on the same bar, the buttons keep their entries
        probe.setupSearchButtons(bar);
        button.performClick();
        // The button shows love but selects its fuller entry, love & grace.
        assertEquals("love & grace", probe.selected);

        // In relative mode the first button is pinned right and the second sits left of it, giving
        // right-to-left order.
        RelativeLayout rightToLeft = (RelativeLayout) probe(true).getBottomBar().getChildAt(0);
        View first = rightToLeft.getChildAt(0);
        RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) rightToLeft.getChildAt(1).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) first.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(first.getId(), second.getRule(RelativeLayout.LEFT_OF));
        assertEquals("\u014d", ((SearchButton) rightToLeft.getChildAt(1)).getText().toString());
    }
}
