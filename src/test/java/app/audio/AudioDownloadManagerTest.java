/*
 * Robolectric tests of the app's AudioDownloadManager against a stub server on port 8089, serving
 * a cache folder in which setUp writes a three-byte ENGWEB/JHN_3.mp3, and which tearDown stops.
 * The shared listener appends each event to heard and counts down done on downloaded or ready, so
 * asynchronous tests wait on that latch. The last test runs real ffmpeg and ffprobe programs,
 * which must be found on the test machine's path.
 */
package app.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import app.book.Bible;
import app.book.Book;
import app.book.Chapter;
import app.book.ChapterKey;
import app.book.TimeRange;
import h3.AudioChapter;
import stubs.BibleBrainServer;
import u2.JsonParser;
import z1.BibleApp;
import z2.Download;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadManagerTest {
    private BibleApp app;
    private AudioDownloadManager manager;
    private Activity activity;
    private BibleBrainServer server;
    private final List<String> heard = new ArrayList<>();
    /**
     * Count of 1: the first downloaded or ready event releases the waiter, and any later one
     * changes nothing.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private final DownloadListener listener = new DownloadListener() {
        public void onChapterDownloaded(AudioChapter download, boolean autoPlay, AudioTask task) {
            heard.add("downloaded");
            done.countDown();
        }

        public void onDownloadStarted(Download download, String directory, AudioTask task) {
            heard.add("started " + directory);
        }

        public void onAudioReady(AudioChapter source) {
            heard.add("ready");
            done.countDown();
        }

        public void onAudioFailed() {
            heard.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = (BibleApp) RuntimeEnvironment.getApplication();
        manager = app.getComponent().getAudioDownloadManager();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File folder = new File(app.getCacheDir(), "bible-brain");
        new File(folder, "ENGWEB").mkdirs();
        Files.write(new File(folder, "ENGWEB/JHN_3.mp3").toPath(), new byte[]{1, 2, 3});
        server = new BibleBrainServer(8089, folder);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Chapters 3 and 4 point at JHN_3.mp3 and JHN_4.mp3, but only JHN_3.mp3 exists on the stub
     * server, which the lookup tests rely on.
     */
    private static Book book() {
        Book book = new Book();
        book.setBookId("JHN");
        // The expected request title, Downloading John chapter 3, is built from this value.
        book.setLanguage("John");
        for (int n = 3; n <= 4; n++) {
            book.getOrCreatePage(n);
            book.getOrCreateChapter(n, "").getAudioFile().setPath("JHN_" + n + ".mp3");
        }
        return book;
    }

    /**
     * Returns null when no request with that id was enqueued, which lets a test show that a second
     * download was not queued.
     */
    private DownloadManager.Request enqueued(long id) {
        DownloadManager system = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(system).getRequest(id);
    }

    @Test
    public void downloadsFromADownloadSource() {
        AudioChapter chapter = new AudioChapter(new Bible("WEB"), book(), 3, "web", "JHN_3.mp3");
        manager.download(activity, chapter, true, null, listener);
        // The same chapter is asked for twice; the asserts expect one request with id 0, none with
        // id 1, and one started event.
        manager.download(activity, chapter, true, null, listener);

        String folder = new File(app.getFilesDir(), "audio/web").getPath();
        ShadowDownloadManager.ShadowRequest request = shadowOf(enqueued(0));
        // Source key web expects the stub's /files/web/ path, a destination in files/audio/web,
        // and a .nomedia file created in that folder.
        assertEquals("http://127.0.0.1:8089/files/web/JHN_3.mp3", request.getUri().toString());
        assertEquals("file://" + folder + "/JHN_3.mp3", request.getDestination().toString());
        assertEquals("Downloading John chapter 3", request.getTitle().toString());
        assertEquals("Reader", request.getDescription().toString());
        assertNull(enqueued(1));
        assertTrue(new File(folder, ".nomedia").exists());
        assertEquals(List.of("started " + folder), heard);
    }

    @Test
    public void looksUpBibleBrainUrls() throws Exception {
        Book book = book();
        AudioChapter chapter = new AudioChapter(new Bible("WEB"), book, 3, "bb", "JHN_3.mp3");
        // Source key bb is not enqueued; the URL is looked up on the stub server, and only a
        // downloaded event is expected.
        manager.download(activity, chapter, false, null, listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("downloaded"), heard);
        String url = "http://127.0.0.1:8089/files/ENGWEB/JHN_3.mp3";
        assertEquals(url, book.findChapter(3).getAudioFile().getPath());
        // The chapter's path is expected to become the full URL, and a freshly built DownloadIndex
        // is expected to return the same URL for the chapter's page.
        assertEquals(url, new DownloadIndex(app).lookup(new Bible("WEB"), book, book.findPage(3)));

        AudioChapter cached = new AudioChapter(new Bible("WEB"), book, 3, "bb", "JHN_3.mp3");
        cached.setUrl(url);
        cached.setSkipIfCached(true);
        // With the URL set and skipIfCached true, the request is expected to use that URL as it
        // stands.
        manager.download(activity, cached, true, null, listener);
        assertEquals(url, shadowOf(enqueued(0)).getUri().toString());
    }

    @Test
    public void failedLookupsLeaveTheChapter() throws Exception {
        // Both keys are expected to fire onAudioFailed and then onAudioReady, leaving the chapter
        // path at JHN_4.mp3, which the stub does not serve.
        for (String key : new String[]{"bb-closed", "bb-batch"}) {
            Book book = book();
            // Cleared on each pass so that each key's assertion sees only its own events.
            heard.clear();
            CountDownLatch ready = new CountDownLatch(1);
            manager.fetchAudioUrl(manager.getConfig().getSettings().getSources().find(key),
                    new AudioChapter(new Bible("WEB"), book, 4, key, "JHN_4.mp3"), new c2.AudioCallback() {
                        public void onAudioReady(AudioChapter chapter) { heard.add("ready"); ready.countDown(); }
                        public void onAudioFailed() { heard.add("failed"); }
                        public void onChapterDownloaded(AudioChapter chapter) { heard.add("downloaded"); }
                    });
            assertTrue(ready.await(10, TimeUnit.SECONDS));
            assertEquals(List.of("failed", "ready"), heard);
            assertEquals("JHN_4.mp3", book.findChapter(4).getAudioFile().getPath());
        }
    }

    @Test
    public void recordsDownloads() throws Exception {
        ChapterKey key = new ChapterKey("WEB", "JHN", 3, "");
        assertNull(manager.findDownload(key));
        File folder = app.getCacheDir();
        File file = new File(folder, "JHN_3.mp3");
        Files.write(file.toPath(), new byte[]{1});
        // Records the file name and folder under the key; findDownload is expected to return the
        // folder as the location.
        manager.saveDownload(key, "JHN_3.mp3", folder.getPath());
        assertEquals(folder.getPath(), manager.findDownload(key).getLocation());
        manager.deleteDownload(key);
        assertNull(manager.findDownload(key));

        manager.saveDownload(key, "JHN_3.mp3", folder.getPath());
        file.delete();
        assertNull(manager.findDownload(key));
        Files.write(file.toPath(), new byte[]{1});
        // The record is expected to stay gone after the file is written again, so the missing file
        // at the previous lookup dropped it for good.
        assertNull(manager.findDownload(key));
    }

    /**
     * Fails the test on any non-zero exit code; output is discarded.
     */
    private static void run(String... command) throws Exception {
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }

    /**
     * ffprobe prints only the container's duration in seconds, with no header, which is parsed as
     * a double.
     */
    private static double duration(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        return Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
    }

    /**
     * Times are given in seconds: the chapter spans 0 to 10, verse 2 is 2 to 4, verse 3 is 4 to 6
     * and verse 5 is 8 to 10. So range 3 should give 2 s, and range 3-5 should run from 4 to 10,
     * or 6 s, even though verse 4 has no entry.
     */
    private boolean convert(String range, File in, File out) throws Exception {
        Chapter chapter = new Chapter();
        chapter.getAudioFile().setPath(in.getPath());
        chapter.setTimeRange(new TimeRange(new JsonParser().parse(
                "{\"span\": [0, 10], \"verses\": {\"2\": [2, 4], \"3\": [4, 6], \"5\": [8, 10]}}")));
        CountDownLatch ended = new CountDownLatch(1);
        // A one-element array so that the lambda can store the result; the latch waits up to 30 s
        // for it.
        boolean[] success = new boolean[1];
        manager.convertAudio(new ChapterKey("WEB", "JHN", 3, range), chapter, in.getPath(), out.getPath(),
                ok -> { success[0] = ok; ended.countDown(); }, true);
        assertTrue(ended.await(30, TimeUnit.SECONDS));
        return success[0];
    }

    @Test
    public void cutsVerseRangesWithFfmpeg() throws Exception {
        File folder = app.getCacheDir();
        File mp3 = new File(folder, "tone.mp3");
        File wav = new File(folder, "tone.wav");
        // lavfi generates a 10-second 440 Hz tone; -y overwrites any file left from an earlier
        // run.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", mp3.getPath());
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", wav.getPath());

        // The test creates no out folder and the file name holds a space, so success shows the
        // conversion copes with both.
        File one = new File(folder, "out/one verse.mp3");
        assertTrue(convert("3", mp3, one));
        assertEquals(2.0, duration(one), 0.2);
        File span = new File(folder, "out/span.mp3");
        // WAV input with MP3 output, so this case needs encoding rather than copying.
        assertTrue(convert("3-5", wav, span));
        assertEquals(6.0, duration(span), 0.2);
    }
}
