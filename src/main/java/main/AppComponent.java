package main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.audio.AudioDownloadManager;
import app.audio.DownloadSettings;
import book.Library;
import r1.StorageManager;
import z1.BibleApp;

/**
 * The app's shared parts: its database, its audio storage and its downloader.
 */
public class AppComponent {
    private final BibleApp app;
    private final StorageManager storage;
    private final AudioDownloadManager audioDownloadManager;
    private SQLiteDatabase database;

    public AppComponent(BibleApp app, Library library) {
        this.app = app;
        storage = new StorageManager(new File(app.getFilesDir(), "audio"));
        audioDownloadManager = new AudioDownloadManager(app, library.getAudioSources(),
                library.getDownloadConfig(), new DownloadSettings(storage));
    }

    public SQLiteDatabase getDatabase() {
        if (database == null) {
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
}
