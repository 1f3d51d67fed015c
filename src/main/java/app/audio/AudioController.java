package app.audio;

import android.content.Context;
import android.util.Log;

import java.util.List;

import app.book.Book;
import app.book.BookLibrary;
import app.book.Chapter;
import app.book.Page;
import app.marker.Marker;
import app.playback.PlaybackEvent;
import helper.FileHelper;
import l2.AudioFile;
import l2.AudioSource;
import model.MediaSourceType;
import r1.AudioPlayer;
import r1.StorageManager;

/**
 * Plays the audio of a book's chapters, one at a time, through the playback queue.
 */
public class AudioController {
    private final BookLibrary sources;
    private final StorageManager storage;
    private final PlaybackQueue queue = new PlaybackQueue();
    private PlaybackEvent current;

    public AudioController(BookLibrary sources, StorageManager storage) {
        this.sources = sources;
        this.storage = storage;
    }

    /**
     * Answer the path to play an audio file from: an asset is copied out first, a downloaded
     * file is found in storage, anything else is played from its path.
     */
    private String resolve(Context context, AudioFile audio) {
        AudioSource source = sources.getSource(audio);
        if (source != null && source.getType() == MediaSourceType.ASSETS) {
            String path = FileHelper.joinPaths(context.getCacheDir().getPath(), "audio", audio.getFilename());
            FileHelper.copyAsset(context, audio.getPath(), path);
            return path;
        }
        if (source != null && source.getType() == MediaSourceType.DOWNLOAD) {
            return FileHelper.joinPath(storage.getDirectory(source), audio.getFilename());
        }
        return audio.getPath();
    }

    public void play(Context context, PlaybackEvent event, boolean autoScroll, AudioRequest request,
                     AudioEventListener listener) {
        queue.reset();
        current = event;
        QueueItem item = queue.addItem();
        item.setAudioFile(event.getAudio());
        try {
            AudioPlayer player = new AudioPlayer(resolve(context, event.getAudio()));
            item.setPlayer(player);
            player.setListener((source, playerEvent) -> {
                if (playerEvent == AudioPlayer.Event.COMPLETED) {
                    item.setFinished(true);
                    listener.onPlaybackFinished(event, false, request);
                }
            });
            player.start();
            item.setStarted(true);
            listener.onPlaybackStarted(event);
        } catch (Exception e) {
            Log.e("AB-Audio", "Cannot play " + event.getAudio().getPath() + ": " + e.getMessage());
            listener.onPlaybackStopped();
        }
    }

    /**
     * Play the audio of the page after the event's page; with wrap, the first page's after the last.
     */
    public void playNext(Context context, PlaybackEvent event, boolean wrap, AudioRequest request,
                         AudioEventListener listener) {
        Book book = event.getBook();
        List pages = book.getPages();
        int start = pages.indexOf(book.findPage(Integer.parseInt(event.getPageId())));
        for (int i = 1; i < pages.size(); i++) {
            if (!wrap && start + i >= pages.size()) break;
            Page page = (Page) pages.get((start + i) % pages.size());
            Chapter chapter = book.getChapterOfPage(page);
            if (chapter != null) {
                PlaybackEvent next = new PlaybackEvent(event.getCollection(), book, page.getId(), chapter.getAudio());
                play(context, next, false, new AudioRequest(book, request.getMarker(), chapter.getAudio()), listener);
                return;
            }
        }
    }

    /**
     * Answer why playback should not go on from the event's audio, or a blank string when it may:
     * it may when that audio is still the one played last.
     */
    public String checkPlayback(String key, Marker marker, String label) {
        return current != null && current.getKey().equals(key) ? "" : label + " is no longer playing";
    }
}
