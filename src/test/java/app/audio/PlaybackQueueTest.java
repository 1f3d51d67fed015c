/*
 * Robolectric tests for three pieces of the audio package. PlaybackQueue is checked with
 * AudioPlayers backed by shadow media players, DownloadIndex with its file store, and
 * AudioPreparer with a book whose chapters are partly missing. In each test the expected outcome
 * is stated by the assertions.
 */
package app.audio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.book.Bible;
import app.book.Book;
import app.book.Chapter;
import r1.AudioPlayer;
import r1.PlayerState;
import r1.StorageManager;
import z1.BibleApp;

@RunWith(RobolectricTestRunner.class)
public class PlaybackQueueTest {

    /**
     * Registers a 5000 ms media entry for the path so that the shadow player can prepare it;
     * first.getDuration later expects this 5000.
     */
    private static AudioPlayer player(String path) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return new AudioPlayer(path);
    }

    @Test
    public void queuesItemsAndTracksPlayers() throws Exception {
        PlaybackQueue queue = new PlaybackQueue();
        // An empty queue is expected to report OFF.
        assertEquals(PlayerState.OFF, queue.computeState());
        QueueItem first = queue.addItem();
        QueueItem second = queue.addItem();
        AudioPlayer one = player("/one.mp3");
        AudioPlayer two = player("/two.mp3");
        first.setPlayer(one);
        second.setPlayer(two);
        assertSame(first, queue.getCurrentItem());
        assertSame(second, queue.getNextItem());
        assertSame(second, queue.findItem(two));
        // Players that are set but not started count as PAUSED; starting the first one turns the
        // state to PLAYING.
        assertEquals(PlayerState.PAUSED, queue.computeState());
        one.start();
        assertEquals(PlayerState.PLAYING, queue.computeState());
        first.loadDuration();
        assertEquals(5000, first.getDuration());
        // Two steps forward past the two items are expected to leave no current item.
        queue.nextChapter();
        queue.nextChapter();
        assertNull(queue.getCurrentItem());

        AudioPlayer standalone = player("/three.mp3");
        queue.setPlayer(standalone);
        assertEquals(PlayerState.PAUSED, queue.currentState());
        // 101 steps down are expected to end at 0, not below it.
        for (int i = 0; i < 101; i++) {
            queue.lowerVolume();
        }
        assertEquals(0, queue.getVolume());
        standalone.start();
        assertEquals(PlayerState.PLAYING, queue.currentState());
        queue.releaseCurrent();
        assertEquals(PlayerState.OFF, queue.currentState());
        queue.setState(PlayerState.PLAYING);
        // Even after the state is set to PLAYING, reset is expected to empty the queue, deactivate
        // the first player and leave the state PAUSED.
        queue.reset();
        assertFalse(queue.hasItems());
        assertFalse(one.isActive());
        assertEquals(PlayerState.PAUSED, queue.getState());
    }

    @Test
    public void indexesUrlsInAFile() throws Exception {
        BibleApp app = (BibleApp) RuntimeEnvironment.getApplication();
        Book book = new Book();
        book.setBookId("JHN");
        DownloadIndex index = new DownloadIndex(app);
        index.store(new Bible("WEB"), book, book.getOrCreatePage(3), "http://x/JHN_3.mp3");
        // save writes the index to the file fcbh in the app's files folder; the line added next
        // has no tab, and a rereading index must skip it and still find the stored URL.
        index.save();
        File file = new File(app.getFilesDir(), "fcbh");
        Files.writeString(file.toPath(), Files.readString(file.toPath()) + "no tab here\n");
        DownloadIndex reread = new DownloadIndex(app);
        assertEquals("http://x/JHN_3.mp3", reread.lookup(new Bible("WEB"), book, book.findPage(3)));
        // Chapter 4 was never stored, so null is expected.
        assertNull(reread.lookup(new Bible("WEB"), book, book.getOrCreatePage(4)));
    }

    @Test
    public void preparesChaptersUntilOneIsMissing() throws Exception {
        BibleApp app = (BibleApp) RuntimeEnvironment.getApplication();
        StorageManager storage = app.getComponent().getStorage();
        File folder = new File(app.getFilesDir(), "audio/web");
        folder.mkdirs();
        Book book = new Book();
        // Chapter 1 and chapter 4 have files on disk. Chapter 2 has no path at all, and chapter 3
        // has a path but no file.
        String[] files = {"JHN_1.mp3", null, "JHN_3.mp3", "JHN_4.mp3"};
        for (int n = 1; n <= 4; n++) {
            Chapter chapter = book.getOrCreateChapter(n, "");
            chapter.getAudioFile().setSourceKey("web");
            chapter.getAudioFile().setPath(files[n - 1]);
        }
        new File(folder, "JHN_1.mp3").createNewFile();
        new File(folder, "JHN_4.mp3").createNewFile();
        AudioPreparer preparer = new AudioPreparer();
        preparer.setBook(book);
        preparer.setLibrary(app.getLibrary().getAudioSources());
        preparer.setStorage(storage);
        AudioTask last = new AudioTask(book, app.getLibrary().getAudioSources().find("web"), book.getChapter(4).getAudioFile());
        assertNotEquals("", storage.resolveFile(last));

        preparer.loadAudio();
        // Before loadAudio, chapter 4's task resolves to a non-empty path; afterwards it is
        // expected to resolve to "", although JHN_4.mp3 is still on disk.
        assertEquals("", storage.resolveFile(last));
    }
}
