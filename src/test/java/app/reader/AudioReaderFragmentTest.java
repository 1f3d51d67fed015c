/*
 * Robolectric tests of audio playback through ReaderActivity. play opens a reference, clicks the
 * screen's third child and waits until a media player is created, a toast appears or a download is
 * enqueued. It then returns the second child's text as the shown state. AsyncTask work runs
 * inline, and every shadow player reports 2000 ms and is collected in creation order. The cases
 * cover an asset, a local file, streaming, a refused location, a missing file and a download that
 * ends successfully or fails.
 */
package app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.R;
import app.book.Chapter;
import app.book.ChapterKey;
import main.ReaderActivity;
import player.PlaybackState;
import stubs.BibleBrainServer;
import z1.BibleApp;

@RunWith(RobolectricTestRunner.class)
public class AudioReaderFragmentTest {
    private final BibleApp app = (BibleApp) RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ViewGroup screen;
    private BibleBrainServer server;

    @Before
    public void setUp() {
        // Runs AsyncTask background work directly on the calling thread, so its results exist
        // before the polling loop checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Players are collected in creation order; assertPlays checks the last one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void serve(boolean withAudio) throws Exception {
        File folder = new File(app.getCacheDir(), "bible-brain");
        // Without audio the stub serves an empty folder, which gives the refused-location case.
        if (withAudio) {
            new File(folder, "ENGWEB").mkdirs();
            Files.write(new File(folder, "ENGWEB/PSA_1.mp3").toPath(), new byte[]{1});
        }
        server = new BibleBrainServer(8089, folder);
        server.start();
    }

    /** Open the reference in the audio reader and press play; wait for what the network brings. */
    private String play(String reference) throws Exception {
        Intent intent = new Intent(app, ReaderActivity.class).putExtra("reference", reference);
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        screen = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.screen).getView();
        screen.getChildAt(2).performClick();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // Up to 100 rounds of 50 ms, or about 5 s, idling the main looper each time so posted
        // callbacks run; the loop stops at the first player, toast or download request.
        for (int i = 0; i < 100 && players.isEmpty() && ShadowToast.getLatestToast() == null
                && shadowOf(downloads).getRequestCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) screen.getChildAt(1)).getText().toString();
    }

    private void assertPlays(String path) {
        assertEquals(DataSource.toDataSource(path), players.get(players.size() - 1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals(PlaybackState.PLAYING, app.getComponent().getPlaybackController().getState());
    }

    @Test
    public void playsAssetsAndLocalFiles() throws Exception {
        assertEquals("PLAYING", play("C01|JHN 1"));
        // Reference C01|JHN 1 is expected to play input.mp3 from temp/media in the external files
        // folder.
        assertPlays(app.getExternalFilesDir(null) + "/temp/media/input.mp3");

        File local = File.createTempFile("chapter", ".mp3");
        Chapter two = app.getLibrary().findCollection("C01").findBook("JHN").findChapter(2);
        // Source key sd with an absolute path is expected to play that file directly.
        two.getAudioFile().setSourceKey("sd");
        two.getAudioFile().setPath(local.getPath());
        assertEquals("PLAYING", play("C01|JHN 2"));
        assertPlays(local.getPath());
    }

    @Test
    public void streamsBibleBrainAudio() throws Exception {
        serve(true);
        assertEquals("PLAYING", play("C02|PSA 1"));
        // The stub server's URL is expected to be played as a stream, not downloaded.
        assertPlays("http://127.0.0.1:8089/files/ENGWEB/PSA_1.mp3");
    }

    @Test
    public void pausesWhenTheLocationIsRefused() throws Exception {
        serve(false);
        assertEquals("PAUSED", play("C02|PSA 1"));
        // With no file served, the toast is expected, the state stays PAUSED, and no player is
        // created.
        assertEquals("The audio location could not be found.", ShadowToast.getTextOfLatestToast());
        assertTrue(players.isEmpty());
    }

    @Test
    public void reportsMissingFiles() throws Exception {
        assertEquals("PAUSED", play("C01|MRK 1"));
        assertEquals("Audio file not found: MRK_1.mp3", ShadowToast.getTextOfLatestToast());
        // The label reads PAUSED while the controller is expected to report OFF.
        assertEquals(PlaybackState.OFF, app.getComponent().getPlaybackController().getState());
    }

    /** Play PSA 2, whose source downloads it; the system's downloader ends with the status. */
    private String download(int status) throws Exception {
        play("C02|PSA 2");
        assertTrue(players.isEmpty());
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals("http://127.0.0.1:8089/files/web/PSA_2.mp3", shadowOf(request).getUri().toString());
        // One byte is written at the request's destination before the status is set, so a failed
        // status shows the file's presence alone does not lead to playback.
        Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), new byte[]{1});
        shadowOf(request).setStatus(status);
        // Announces completion for request id 0, the only one enqueued; idling the looper delivers
        // it, after which the dialog is expected to be closed.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) screen.getChildAt(1)).getText().toString();
    }

    @Test
    public void playsADownloadOnceItCompletes() throws Exception {
        assertEquals("PLAYING", download(DownloadManager.STATUS_SUCCESSFUL));
        assertPlays(new File(app.getFilesDir(), "audio/web/PSA_2.mp3").getPath());
        // A successful download is expected to play from files/audio/web and to leave a record
        // under the key with source web, book PSA, chapter 2 and a null range.
        assertNotNull(app.getComponent().getAudioDownloadManager().findDownload(new ChapterKey("web", "PSA", 2, null)));
    }

    @Test
    public void reportsAFailedDownload() throws Exception {
        // A failed download is expected to report the file as not found and to create no player.
        assertEquals("PAUSED", download(DownloadManager.STATUS_FAILED));
        assertEquals("Audio file not found: PSA_2.mp3", ShadowToast.getTextOfLatestToast());
        assertTrue(players.isEmpty());
    }
}
