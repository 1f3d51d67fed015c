/*
 * Drives a web-panel screen through its link handler and reads back the HTML it loads, checking
 * library, collection, book and chapter pages, checkbox scripts, chained playback and dark-theme
 * icons. start builds a ReaderActivity with screen extra 71 and takes the panel from the screen
 * container. click hands a BASE_URL link to the panel's WebViewClient, as a tap on it would. Every
 * MediaPlayer reports a 2000 ms duration and is recorded in players, so playback is followed by
 * advancing the main looper.
 */
package app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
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
import z1.BibleApp;

@RunWith(RobolectricTestRunner.class)
public class ChoiceFragmentTest {
    private BibleApp app;
    private WebPanel panel;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = (BibleApp) RuntimeEnvironment.getApplication();
        // Each player is 2000 ms long, which the 2100 ms idle below passes so the first chapter
        // completes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void start() {
        Intent intent = new Intent(app, ReaderActivity.class).putExtra("screen", 71);
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        panel = (WebPanel) activity.getSupportFragmentManager().findFragmentById(R.id.screen).getView();
    }

    private String page() {
        // The HTML of the panel's latest load is what each assertion inspects.
        return shadowOf(panel).getLastLoadDataWithBaseURL().data;
    }

    private DataSource audio(String name) {
        // The data source a chapter is expected to play from once copied into the cache's audio
        // folder.
        return DataSource.toDataSource(new File(app.getCacheDir(), "audio/" + name).getPath());
    }

    private void click(String link) {
        shadowOf(panel).getWebViewClient().shouldOverrideUrlLoading(panel, WebPanel.BASE_URL + link);
    }

    @Test
    public void opensOnTheLibrary() {
        start();
        assertTrue(page().contains("id=\"BC-0\"") && page().contains("id=\"BC-1\""));
        // The styles come before the download-item rule's use and close before the body starts.
        assertTrue(page().indexOf("<style>") < page().indexOf("div.download-item {"));
        assertTrue(page().indexOf("</style>") < page().indexOf("<body>"));

        // With one collection left, the screen opens straight on its books: B- links appear and no
        // BC- links.
        app.getLibrary().getCollections().remove(1);
        start();
        assertTrue(page().contains("id=\"B-0\""));
        assertFalse(page().contains("BC-") || page().contains("id=\"B-1\""));
    }

    @Test
    public void opensCollectionsAndBooks() {
        start();
        click("BC-1");
        assertTrue(page().contains("id=\"B-0\""));
        click("B-0");
        assertTrue(page().contains("id=\"C-1\"") && page().contains("id=\"C-2\""));
        // Checkbox ids are CC plus the chapter number, with the outline icon before anything is
        // ticked.
        assertTrue(page().contains("<img id=\"CC-2\" src=\"ic_checkbox_outline_24_black.png\">"));
        assertTrue(page().contains("id=\"CC-ALL\"") && page().contains("Select All"));
        // The row's own id, which a tap on its title reaches
        assertTrue(page().contains("<div class=\"download-select-all-item\" id=\"CC-ALL\">"));
        // Opening a book also makes it the library's current book.
        assertEquals("PSA", app.getLibrary().getBook().getBookId());
    }

    @Test
    public void ticksCheckboxes() {
        start();
        click("BC-0");
        click("B-0");
        click("CC-2");
        // A tick is answered by a script call on the page, not by a reload.
        assertEquals("changeCheckbox(2, true);", shadowOf(panel).getLastEvaluatedJavascript());
        click("CC-ALL");
        assertEquals("checkAllCheckboxes();", shadowOf(panel).getLastEvaluatedJavascript());
    }

    @Test
    public void playsChaptersOneAfterAnother() {
        start();
        click("BC-0");
        click("B-0");
        click("C-1");
        assertEquals(1, players.size());
        assertEquals(audio("JHN_1.mp3"), players.get(0).getDataSource());
        assertTrue(new File(app.getCacheDir(), "audio/JHN_1.mp3").length() > 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Past the first chapter's 2000 ms a second player starts on chapter 2.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(2, players.size());
        assertEquals(audio("JHN_2.mp3"), players.get(1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void darkThemeShowsWhiteCheckboxes() {
        // Set before start, since the page is built when the screen opens.
        app.getLibrary().getSettings().setDarkTheme(true);
        start();
        click("BC-1");
        click("B-0");
        assertTrue(page().contains("src=\"ic_checkbox_outline_24_white.png\""));
        assertFalse(page().contains("_black.png"));
    }
}
