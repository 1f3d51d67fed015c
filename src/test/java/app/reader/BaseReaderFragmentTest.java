/*
 * Tests the shared reader-fragment behaviour through a Probe fragment placed into a freshly built
 * ReaderActivity. The areas covered are media lookup, download errors, file naming, share
 * analytics, clipboard and text insertion, auto-play policy and per-book extras. The book helper
 * makes a book current in the library and reads it back through the probe, so later probe calls
 * act on that book. Lookup outcomes are recorded as short strings in heard through the FileEvents
 * callbacks and compared in one assertion.
 */
package app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import analytics.AnalyticsManager;
import app.book.Book;
import app.book.BookCollection;
import app.book.Chapter;
import audio.DownloadRequest;
import book.Library;
import book.Reference;
import config.LibraryData;
import main.ReaderActivity;
import player.FileRequest;
import u2.JsonParser;
import widget.FileEvents;

@RunWith(RobolectricTestRunner.class)
public class BaseReaderFragmentTest {
    private ReaderActivity activity;
    private Library library;
    private ContentsFragmentTest.Probe probe;
    /**
     * Filled only by the callbacks below; open clears it first, so its string reflects a single
     * lookup.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * The found tag carries the resolved path and the not-found tag whether the request has an
     * error handler, so one string checks both the branch and its detail.
     */
    private final FileEvents events = new FileEvents() {
        public void onFileFound(FileRequest request) { heard.add("found " + request.getMediaFile().getPath()); }
        public void onFileNotFound(FileRequest request) { heard.add("not found " + request.hasErrorHandler()); }
        public void onFileNeedsToBeStreamed(FileRequest request) { heard.add("stream"); }
        public void onFileNeedsToBeDownloaded(FileRequest request) { heard.add("download"); }
    };

    @Before
    public void setUp() {
        // Paused AsyncTask work runs on the submitting thread, so background lookups finish within
        // the test instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        library = activity.getLibrary();
        probe = ContentsFragmentTest.probe(activity);
    }

    /**
     * Selects the book in the named collection, then returns it as the probe's library sees it.
     */
    private Book book(String collection, String id) {
        BookCollection group = library.findCollection(collection);
        library.setCurrentBook(group, group.findBook(id));
        return probe.getLibrary().getBook();
    }

    /**
     * A chapter with no collection media, whose audio comes from source key sd at the given path.
     */
    private Chapter folderChapter(String path) {
        Chapter chapter = new Chapter();
        chapter.getAudioFile().setSourceKey("sd");
        chapter.getAudioFile().setPath(path);
        return chapter;
    }

    private String open(Chapter chapter) {
        heard.clear();
        probe.openMediaFile(chapter, events);
        // Draining the main looper lets callbacks posted there reach heard before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return heard.toString();
    }

    @Test
    public void opensMediaFiles() throws Exception {
        Book john = book("C01", "JHN");
        File copy = new File(probe.getTempMediaDir(), "input.mp3");
        // A collection file is reported through a copy named input.mp3 in the probe's temp media
        // folder, not through its source.
        assertEquals("[found " + copy + "]", open(john.findChapter(1)));
        assertTrue(copy.length() > 0);
        File local = File.createTempFile("local", ".mp3");
        assertEquals("[found " + local + "]", open(folderChapter(local.getPath())));
        assertEquals("[not found true]", open(folderChapter("/no/such.mp3")));

        Book psalms = book("C02", "PSA");
        assertEquals("[stream]", open(psalms.findChapter(1)));
        // In PSA chapter 1 is streamed and chapter 2 needs downloading, until a file exists under
        // the files dir at audio/web/PSA_2.mp3; once created, even empty, the same lookup reports
        // found.
        assertEquals("[download]", open(psalms.findChapter(2)));
        File stored = new File(activity.getFilesDir(), "audio/web/PSA_2.mp3");
        stored.getParentFile().mkdirs();
        stored.createNewFile();
        assertEquals("[found " + stored + "]", open(psalms.findChapter(2)));
    }

    private DownloadRequest request(Chapter chapter) {
        return new DownloadRequest(probe.getLibrary().getBook(), library.getMediaInfo(chapter.getMediaItem()), chapter.getMediaItem(), null);
    }

    @Test
    public void reportsALocationErrorOnDownload() throws Exception {
        Book psalms = book("C02", "PSA");
        DownloadRequest request = request(psalms.findChapter(1));
        probe.startDownload(request.getMediaFile(), true, request);
        // Polls up to 100 times 50 ms, about five seconds, idling the main looper each time so the
        // failure toast can be posted.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("The audio location could not be found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buildsFileNames() throws Exception {
        String folder = activity.getAppComponent().getPrefs().getFolderPath("Reader");
        String name = probe.buildFileName(new Reference("C01|JHN 3:16"), "mp3");
        assertEquals(new File(folder, "John_3_16.mp3").getPath(), name);
        // Once John_3_16.mp3 exists, the next name for the same reference gets a (1) suffix
        // instead of reusing it.
        new File(folder).mkdirs();
        new File(name).createNewFile();
        assertEquals(new File(folder, "John_3_16 (1).mp3").getPath(), probe.buildFileName(new Reference("C01|JHN 3:16"), "mp3"));
        // An unknown book id falls back to eight digits, a dash and six digits.
        assertTrue(probe.buildFileName(new Reference("C01|XYZ 1:1"), "mp3").matches(".*/Reader/\\d{8}-\\d{6}\\.mp3"));
    }

    @Test
    public void tracksSharing() {
        probe.trackShare("verse", new Reference("C01|JHN 3:16"));
        probe.trackShare("verse", null);
        probe.analytics = new AnalyticsManager("Reader", false);
        probe.trackShare("verse", new Reference("C01|JHN 3:16"));
        // Exactly two messages are logged across the three calls; the second, from the manager set
        // here, splits the reference into collection, book, chapter and verse.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("AB-Analytics");
        assertEquals(2, sent.size());
        assertEquals("Sent ShareContent {contentType=verse, bookCol=C01, bookId=JHN, chapter=3, verse=16}", sent.get(1).msg);
    }

    @Test
    public void editsTextAndFollowsPolicies() {
        assertTrue(probe.copyToClipboard(activity, "In the beginning"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("In the beginning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        EditText edit = new EditText(activity);
        edit.setText("Hello world");
        edit.setSelection(5);
        // The cursor sits after Hello at 5; the comma goes there and the cursor moves past it to
        // 6.
        probe.insertText(",", edit);
        assertEquals("Hello, world", edit.getText().toString());
        assertEquals(6, edit.getSelectionStart());

        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), null);
        // Internet capability without Wi-Fi transport does not auto-play; adding Wi-Fi does.
        assertFalse(probe.shouldAutoPlay());
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), wifi);
        assertTrue(probe.shouldAutoPlay());
        probe.data = new LibraryData(new JsonParser().parse("{\"download-policy\": \"AUTOMATIC\"}"), library.getAudioSources());
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), null);
        // An AUTOMATIC download policy auto-plays even with no capabilities, ASK does not, and
        // null restores the activity's own library data.
        assertTrue(probe.shouldAutoPlay());
        probe.data = new LibraryData(new JsonParser().parse("{\"download-policy\": \"ASK\"}"), library.getAudioSources());
        assertFalse(probe.shouldAutoPlay());
        probe.data = null;

        book("C01", "JHN");
        assertTrue(probe.isExtraEnabled());
        assertEquals("T1", probe.getCurrentAudioTrack().getId());
        book("C02", "PSA");
        assertFalse(probe.isExtraEnabled());
        assertNull(probe.getCurrentAudioTrack());
    }
}
