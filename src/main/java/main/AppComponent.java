/*
 * Builds and holds the app's shared services from the application and the library. The constructor
 * wires them in order: storage in an "audio" folder under the app's files folder, an audio
 * download manager over the library's sources and download configuration with settings based on
 * that storage, a scheduler over the manager, and a file handler over the storage and the playback
 * controller. The database opens on the first getDatabase call, and each getContentsBuilder call
 * makes a new builder.
 */
package main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.audio.AudioDownloadManager;
import app.audio.DownloadSettings;
import audio.DownloadScheduler;
import audio.PlaybackController;
import book.Library;
import contents.ContentsBuilder;
import core.MenuController;
import core.Preferences;
import player.FileHandler;
import r1.StorageManager;
import z1.BibleApp;

/**
 * The app's shared parts: its database, audio storage, downloaders, playback, file handler,
 * contents builder, menu controller and preferences.
 */
public class AppComponent {
    private final BibleApp app;
    private final StorageManager storage;
    private final AudioDownloadManager audioDownloadManager;
    /**
     * Field initialisers run before the constructor body, so this controller exists when the file
     * handler is given it.
     */
    private final PlaybackController playbackController = new PlaybackController();
    private final DownloadScheduler downloadScheduler;
    private final FileHandler fileHandler;
    private final MenuController menuController = new MenuController();
    private final Preferences prefs;
    private SQLiteDatabase database;

    public AppComponent(BibleApp app, Library library) {
        this.app = app;
        storage = new StorageManager(new File(app.getFilesDir(), "audio"));
        // Needs storage, which is assigned on the line above.
        audioDownloadManager = new AudioDownloadManager(app, library.getAudioSources(),
                library.getDownloadConfig(), new DownloadSettings(storage));
        downloadScheduler = new DownloadScheduler(audioDownloadManager);
        fileHandler = new FileHandler(storage, playbackController);
        prefs = new Preferences(app);
    }

    public SQLiteDatabase getDatabase() {
        // Opened on the first call and kept, so later calls answer the same database.
        if (database == null) {
            // openOrCreateDatabase creates the private "app.db" when it does not yet exist.
            database = app.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    public StorageManager getStorage() {
        return storage;
    }

    public AudioDownloadManager getAudioDownloadManager() {
        return audioDownloadManager;
    }

    public DownloadScheduler getDownloadScheduler() {
        return downloadScheduler;
    }

    public FileHandler getFileHandler() {
        return fileHandler;
    }

    public PlaybackController getPlaybackController() {
        return playbackController;
    }

    public ContentsBuilder getContentsBuilder() {
        // A new builder each time, so a link filter set on one builder does not carry over to the
        // next.
        return new ContentsBuilder();
    }

    public MenuController getMenuController() {
        return menuController;
    }

    public Preferences getPrefs() {
        return prefs;
    }
}
