/*
 * Downloads chapter audio and keeps a record of finished downloads. download() branches on the
 * source type: DOWNLOAD sources get a freshly built URL and go to startDownload, which enqueues
 * the file with Android's DownloadManager into the source's storage directory. FCBH sources go to
 * startDownload only when a cached URL without an Expires= part may be reused; otherwise
 * fetchAudioUrl asks the remote API for the chapter's audio path, stores it in the DownloadIndex
 * and reports through the listener instead of enqueuing. Finished downloads are written to the
 * audio_downloads SQLite table by saveDownload, read back by findDownload and removed by
 * deleteDownload. buildConverter and convertAudio cut a verse range out of a chapter file and
 * re-encode it with ffmpeg.
 */
package app.audio;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import l2.AudioFile;
import l2.AudioSource;

import app.book.BookLibrary;
import app.book.Book;
import app.book.Chapter;
import app.book.ChapterKey;
import app.book.Page;
import app.book.TimeRange;
import app.book.TimeSpan;

import okhttp3.ResponseBody;

import q1.DownloadConfig;
import q1.SqlUtils;

import r1.StorageManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import c2.AudioCallback;

import f3.DateFormats;

import h3.AudioChapter;
import h3.BaseDownloader;

import p1.AudioUrlRequest;

import u2.JsonArray;
import u2.JsonObject;
import u2.JsonParser;

import app.encode.FfmpegCommand;

import y1.FfmpegRunner;
import y1.PathResolver;

import main.AppComponent;
import z1.BibleApp;

import z2.Download;
import z2.DateUtils;
import z2.Localizer;

import app.util.FileUtils;
import app.util.StringUtils;

/**
 * getConfig() and getTracker() come from BaseDownloader; the SQLite handle and the system
 * DownloadManager are fetched lazily and cached in fields.
 */
public class AudioDownloadManager extends BaseDownloader {

    private final DownloadSettings settings;

    private final Context context;

    /**
     * The context is used for path resolution and to reach the application; settings resolves and
     * checks files on disk.
     */
    public AudioDownloadManager(Context context, BookLibrary library, DownloadConfig config, DownloadSettings settings) {
        super(library, config);
        this.context = context;
        this.settings = settings;
    }

    /**
     * Requires the stored context to be the BibleApp instance itself, since it is cast directly,
     * unlike getApp(), which goes through the application context.
     */
    private AppComponent getComponent() {
        return ((BibleApp) getContext()).getComponent();
    }

    private BibleApp getApp() {
        return (BibleApp) context.getApplicationContext();
    }


    /**
     * Stays null until getDownloadManager() is called with a non-null activity.
     */
    private DownloadManager systemDownloader;

    /**
     * Returns null only when the application context is null.
     */
    protected DownloadIndex getDownloadIndex() {
        BibleApp app = getApp();
        return (app != null) ? app.getDownloadIndex() : null;
    }

    @Override
    public String getAudioPath(String path) {
        // Resolves the path under the "audio" category through PathResolver.
        Context context = getContext();
        return PathResolver.resolvePath(context, path, "audio");
    }

    @Override
    public String getAudioFilePath(Book book, AudioSource source, String path) {
        // A throwaway AudioFile and AudioTask wrap the raw path, because settings.resolveFile
        // takes a task rather than a path.
        AudioFile audioFile = new AudioFile();
        audioFile.setSourceKey(source.getKey());
        audioFile.setPath(path);
        AudioTask task = new AudioTask(book, source, audioFile);
        return settings.resolveFile(task);
    }

    private Context getContext() {
        return context;
    }

    private DownloadSettings getSettings() {
        return settings;
    }

    private DownloadManager getDownloadManager(Activity activity) {
        // The first call with a non-null activity fetches the system service; later calls reuse
        // it, whatever activity they pass.
        if (systemDownloader == null && activity != null) {
            systemDownloader = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return systemDownloader;
    }

    private final String downloadsTable = "audio_downloads";
    private SQLiteDatabase database;

    private SQLiteDatabase getDatabase() {
        if (database == null) {
            database = getComponent().getDatabase();
        }

        return database;
    }

    private String formatDate(Date date) {
        return DateFormats.getDefault().format(date);
    }

    private String getCreateTableSql() {
        // Columns bc, book and chapter form the lookup key used by findDownload and
        // deleteDownload. saveDownload never fills voice, and there is no unique constraint, so
        // repeated saves add duplicate rows.
        return
                "CREATE TABLE " + downloadsTable + " (" +
                        "id INTEGER PRIMARY KEY, " +
                        "bc TEXT, " +
                        "book TEXT, " +
                        "chapter INTEGER, " +
                        "voice TEXT, " +
                        "filename TEXT, " +
                        "location TEXT, " +
                        "date DATETIME" +
                        ");";
    }

    private void createTableIfMissing(SQLiteDatabase db) {

        // Create the table if it doesn't already exist
        if (!SqlUtils.tableExists(db, downloadsTable)) {
            db.execSQL(getCreateTableSql());
        }
    }

    /**
     * Supplies the notification description for enqueued downloads.
     */
    private static String getAppLabel(Activity activity) {

        ApplicationInfo app = activity.getApplicationInfo();
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        return pm.getApplicationLabel(app).toString();
    }

    private AudioSource findSource(String key) {
        // Looks the key up among the sources in the download settings. download() and
        // startDownload() use the result directly, so the key must match a configured source.
        return getConfig().getSettings().getSources().find(key);
    }

    /**
     * Get the localized message for a download
     *
     * @param download
     * @return
     */
    public String getDownloadingMessage(Download download) {
        String result;

        // Only AudioChapter downloads get the parameterised template; any other download uses the
        // plain Video_Downloading text.
        if (download instanceof AudioChapter) {
            AudioChapter audioChapter = (AudioChapter) download;

            String template = getLocalizedText("Audio_Downloading");
            // A missing translation yields an empty title instead of a null passed to replaceAll.
            if (template == null) template = "";

            // The %book placeholder is filled with the book's language value, not its name. For
            // example, the template "%book %chapter" with chapter 5 becomes "<language> 5".
            String text = template.replaceAll("%book", audioChapter.getBook().getLanguage());
            text = text.replaceAll("%chapter", Integer.toString(audioChapter.getNumber()));

            result = text;
        }
        else {
            result = getLocalizedText("Video_Downloading");
        }

        return result;
    }

    protected String getLocalizedText(String key) {
        return Localizer.INSTANCE.getText(key);
    }

    /**
     * Save that we actually downloaded the target file for future reference
     *
     * @param record
     * @param filename
     * @param location
     */
    public void saveDownload(ChapterKey record, String filename, String location) {

        Log.i("AB-Media", "Saving to audio downloads database: " + filename + ", " + location);

        try {
            SQLiteDatabase db = getDatabase();
            // When no database is available, the save is skipped without logging a failure.
            if (db != null) {
                // Create the table if it doesn't already exist, so we don't crash when saving
                createTableIfMissing(db);
                ContentValues values = new ContentValues();
                values.put("bc", record.getBibleCode());
                values.put("book", record.getBookId());
                values.put("chapter", record.getChapterNumber());
                values.put("filename", filename);
                values.put("location", location);
                // The timestamp is formatted as text with the app's default date format before it
                // goes into the DATETIME column.
                values.put("date", formatDate(DateUtils.now()));
                // Each call inserts a new row; findDownload later reads only the first matching
                // row.
                db.insert(downloadsTable, null, values);
            }
        } catch (Exception ex) {
            // Failures are logged and swallowed, so a bookkeeping error does not propagate to the
            // caller.
            Log.e("AB-Media", "Failed to save to audio downloads database: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }

    }

    private FfmpegRunner getFfmpegRunner() {
        return getApp().getFfmpegRunner();
    }

    /**
     * Delete a download based on the key.
     *
     * @param record
     */
    public void deleteDownload(ChapterKey record) {

        try {
            SQLiteDatabase db = getDatabase();
            // The table check avoids an SQL error when nothing has ever been saved.
            if (db != null && SqlUtils.tableExists(db, downloadsTable)) {
                String sql = "DELETE FROM " + downloadsTable + " WHERE bc = ? AND book = ? AND chapter = ?";
                // Removes every row for this bible code, book and chapter, so duplicates left by
                // repeated saves are removed together.
                db.execSQL(sql, new Object[]{String.valueOf(record.getBibleCode()), String.valueOf(record.getBookId()), record.getChapterNumber()});
                Log.i("AB-Media", "Deleted from audio downloads database: " + record.getLabel());
            }
        } catch (Exception ex) {
            Log.e("AB-Media", "Failed to delete from audio downloads database: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * Actually download the file. This includes calculating the location the file will be downloaded to.
     *
     * @param activity
     * @param download
     * @param autoPlay
     * @param task
     * @param listener
     */
    public void startDownload(Activity activity, Download download, boolean autoPlay, AudioTask task, DownloadListener listener) {

        final String url = download.getUrl();

        // When the same file is already in progress, ignore the 2nd request to download it.
        if (getApp().isDownloading(url)) return;
        // The URL is marked before anything is enqueued. Within this method it is cleared only on
        // a SecurityException.
        getApp().markDownloading(url);

        StorageManager storageManager = getComponent().getStorage();
        AudioSource source = findSource(download.getSourceKey());

        // Save file to the target storage directory
        String storageDirectory = storageManager.getDirectory(source);
        String fileName = download.getFilename();
        String dest = "file://" + storageDirectory + "/" + fileName;

        Log.i("AB-Media", "Download file: " + fileName);
        Log.i("AB-Media", "Download URL:" + url);

        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Created before enqueueing so the destination directory exists when the system starts
        // writing.
        FileUtils.mkdirs(storageDirectory);
        request.setDestinationUri(Uri.parse(dest));

        DownloadConfig config = getConfig();
        if (config.getSettings().isEnabled("audio-no-media-file")) {
            storageManager.createNoMediaFile(storageDirectory);
        }

        // The notification title comes from getDownloadingMessage and the description is the app's
        // label.
        request.setTitle(getDownloadingMessage(download));
        request.setDescription(getAppLabel(activity));

        try {
            long downloadID = getDownloadManager(activity).enqueue(request);

            // The id returned by the system is kept by the tracker inherited from BaseDownloader.
            getTracker().setDownloadId(downloadID);

            // The listener hears about the enqueue only when autoPlay is set; otherwise the
            // download proceeds without notification.
            if (autoPlay) {
                if (listener != null) listener.onDownloadStarted(download, storageDirectory, task);
            }
        } catch (SecurityException e) {
            // Clearing the in-progress mark lets a later request for the same URL try again.
            getApp().clearDownloading(url);
            Log.e("AB-Media", "ERROR: Permission denied to download file");

            e.printStackTrace();
        }
    }

    /**
     * Check if url carries an expiry parameter
     */
    public boolean isUrlExpired(String url) {
        // Returns true whenever the URL contains an Expires= part, whatever its value. download()
        // treats such URLs as needing a fresh fetch.
        return url.contains("Expires=");
    }

    /**
     * Kick off file download.
     *
     * @param activity
     * @param download
     * @param autoPlay
     * @param task
     * @param listener
     */
    public void download(Activity activity, Download download, boolean autoPlay, AudioTask task, DownloadListener listener) {

        // Look up the source of this record in the library
        AudioSource source = findSource(download.getSourceKey());

        // Only DOWNLOAD and FCBH sources continue; any other type returns without downloading or
        // notifying the listener.
        switch (source.getType()) {
            case DOWNLOAD:
                // DOWNLOAD sources get their URL rebuilt from the source and filename on every
                // call.
                download.setUrl(buildUrl(source, download.getFilename()));
                break;
            case FCBH:

                // A cached URL is reused only when the download allows it and the URL has no
                // Expires= part. In that case the break falls through to startDownload.
                if (download.isSkipIfCached() && !isUrlExpired(download.getUrl())) {
                    break;
                }

                // The cast requires every FCBH download to be an AudioChapter. The anonymous
                // callback forwards each result to the listener and adds autoPlay and task to
                // onChapterDownloaded.
                fetchAudioUrl(source, (AudioChapter) download, new AudioCallback() {
                    @Override
                    public void onAudioReady(AudioChapter chapter) {
                        if (listener != null) listener.onAudioReady(chapter);
                    }

                    @Override
                    public void onAudioFailed() {
                        if (listener != null) listener.onAudioFailed();
                    }

                    @Override
                    public void onChapterDownloaded(AudioChapter chapter) {
                        if (listener != null) listener.onChapterDownloaded(chapter, autoPlay, task);
                    }
                });

                // After a fetch nothing is enqueued here; the listener decides what happens to the
                // chapter.
                return;
            default:
                return;
        }

        startDownload(activity, download, autoPlay, task, listener);
    }

    public boolean fileExists(String filename, String location) {

        // Delegates the on-disk check to DownloadSettings.
        return getSettings().hasFile(filename, location);
    }

    /**
     * DOWNLOADER: File already downloaded
     * -----------------------------------
     * Look for any files already saved at the target download location.
     *
     * @param target
     */
    public DownloadRecord findDownload(ChapterKey target) {

        // Stays null when the table or row is missing, the file is gone, or reading fails.
        DownloadRecord result = null;

        try {
            SQLiteDatabase db = getDatabase();
            if (db != null) {
                String logMessage = "";

                if (SqlUtils.tableExists(db, downloadsTable)) {
                    String sql = "SELECT * FROM " + downloadsTable + " WHERE bc = ? AND book = ? AND chapter = ?";
                    // All arguments are bound as strings. The chapter number still matches the
                    // INTEGER column because SQLite applies the column's numeric affinity in the
                    // comparison.
                    Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(target.getBibleCode()), String.valueOf(target.getBookId()), String.valueOf(target.getChapterNumber())});
                    String chapterName = target.getLabel();
                    if (cursor.getCount() > 0) {
                        // Only the first matching row is used, even if repeated saves left
                        // several.
                        cursor.moveToFirst();

                        String filename = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
                        String location = cursor.getString(cursor.getColumnIndexOrThrow("location"));
                        cursor.close();
                        Log.i("AB-Media", "Audio download found in database: " + chapterName + " - " + filename + ", " + location);

                        // Validate the file actually downloaded on the file system.
                        if (fileExists(filename, location)) {
                            result = new DownloadRecord(filename, location);
                            Log.i("AB-Media", "Audio file found on device.");
                        }
                        else {
                            Log.i("AB-Media", "Audio file not found on device. It might have been deleted.");
                            // A stale row whose file is gone is deleted, so the next lookup
                            // reports "not found" without checking the disk again.
                            deleteDownload(target);
                        }
                        // Returns early so the not-found log message below is skipped.
                        return result;
                    }
                    else {
                        cursor.close();
                        logMessage = "Audio download not found in database: " + chapterName;
                    }
                }
                else {
                    logMessage = "Audio downloads database table not found";
                }

                Log.i("AB-Media", logMessage);
            }

        } catch (Exception ex) {
            Log.e("AB-Media", "Failed to read audio downloads database: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }

        return result;
    }

    public void fetchAudioUrl(AudioSource source, AudioChapter chapter, AudioCallback callback) {

        // The request's API path, base URL and code all come from the source.
        String version = source.getApiPath();
        String baseUrl = source.getBaseUrl();
        AudioUrlRequest request = new AudioUrlRequest(baseUrl, version, true);

        String code = source.getCode();

        Book book = chapter.getBook();
        String bookId = book.getBookId();

        int chapterNumber = chapter.getNumber();

        // The page for this chapter number is captured so onUrlRetrieved can find the book's
        // chapter and build the index key.
        Page page = book.findPage(chapterNumber);

        Callback onFetchUrl = new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                boolean retrieved = false;
                // Only HTTP 200 is parsed. Any other status, including 403, is logged and leads to
                // the failure path below.
                if (response.code() == 200) {
                    try {
                        String body = ((ResponseBody) response.body()).string();
                        JsonObject result = new JsonParser().parse(body);

                        if (result == null) {
                            Log.e("AB-Media", "Failed to parse JSON");
                        }
                        else {
                            retrieved = true;
                        }

                        if (retrieved) {

                            // The response must contain a non-empty data array; only its first
                            // element's path is used.
                            JsonArray data = result.getArray("data");
                            if (data == null || data.isEmpty()) {
                                retrieved = false;
                                Log.e("AB-Media", "Failed to get 'data' array of elements in JSON");
                            }

                            if (retrieved) {
                                JsonObject firstLink = data.get(0);
                                String url = StringUtils.asString(firstLink.getString("path"));
                                if (StringUtils.isBlank(url)) {
                                    retrieved = false;
                                    Log.e("AB-Media", "Failed to get 'path' property of element in JSON");
                                }
                                else {
                                    // On success onUrlRetrieved runs and retrieved stays true, so
                                    // no failure is reported.
                                    onUrlRetrieved(url);
                                }
                            }
                        }
                    } catch (IOException e) {

                        retrieved = false;
                        e.printStackTrace();
                        Log.e("AB-Media", "Exception while getting body as string: " + e.getMessage());
                    }
                }
                else {
                    if (response.code() == 403) {
                        Log.e("AB-Media", "Permission denied for  '" + code + ":" + bookId + " " + chapterNumber + "' from Bible Brain.");
                    }
                    else {
                        Log.e("AB-Media", "Error retrieving url for  '" + code + ":" + bookId + " " + chapterNumber + "' from Bible Brain.");
                    }
                }

                if (!retrieved) {
                    // When no URL was obtained, the callback gets onAudioFailed, then onAudioReady
                    // with the chapter unchanged.
                    notifyFailed();
                    if (callback != null) callback.onAudioReady(chapter);
                }
            }

            private void notifyFailed() {
                if (callback != null) callback.onAudioFailed();
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                // Transport failures report the same two calls as a bad response above.
                notifyFailed();

                Log.e("AB-Media", "Error retrieving url for '" + code + ":" + bookId + " " + chapterNumber + "' from Bible Brain. Error=" + t.getMessage());
                if (callback != null) callback.onAudioReady(chapter);
            }

            public void onUrlRetrieved(String url) {

                // The normalised form becomes the file's path and the index value, while the raw
                // URL is kept as the file's raw body.
                String path = StringUtils.normalizePath(url);

                DownloadIndex downloadIndex = getDownloadIndex();

                // If the page maps to no chapter, nothing is stored, but the index is still saved
                // and success is still reported.
                Chapter pageChapter = book.findChapterFor(page);
                if (pageChapter != null) {
                    AudioFile audio = pageChapter.getAudioFile();
                    audio.setPath(path);
                    audio.setRawBody(url);

                    // saving Bible Brain URL to index...
                    downloadIndex.store(chapter.getBible(), book, page, audio.getPath());
                }

                // saving the index...
                downloadIndex.save();


                Log.i("AB-Media", "Retrieved audio URL for '" + bookId + " " + chapterNumber + "' from Bible Brain.");

                // Reported only after the index has been saved.
                if (callback != null) callback.onChapterDownloaded(chapter);

            }
        };

        // The download config chooses batch or single fetch per source; both deliver to the same
        // callback.
        boolean isBatched = getConfig().usesBatch(source);
        if (isBatched) {
            request.fetchBatch(code, bookId, chapterNumber, onFetchUrl);
        }
        else {
            request.fetchSingle(code, bookId, chapterNumber, onFetchUrl);
        }

    }

    private FfmpegCommand buildConverter(Chapter chapter, String audioRange, boolean playOnDownload) {

        FfmpegCommand converter = new FfmpegCommand();

        TimeRange chapterRange = chapter.getTimeRange();

        // Without a non-empty time range, the whole file is converted with no title and no start
        // or end time.
        if (chapterRange != null && !chapterRange.isEmpty()) {

            TimeSpan span = chapterRange.getSpan();
            // An unset span takes the chapter's offset, cast to int; a zero or negative offset
            // leaves the span unset.
            if (!span.isSet()) {
                long offset = chapter.getOffset();
                if (offset > 0) span.setOffset((int) offset);
            }

            // audioRange is split on '-'. "4" selects one range for both ends, "4-6" uses range
            // 4's start and range 6's end, and any other shape sets no trim.
            List<String> ranges = StringUtils.split(audioRange, '-');

            TimeRange timeRangeStart = null;
            TimeRange timeRangeEnd = null;

            if (ranges.size() == 1) {
                String key = ranges.get(0).trim();
                timeRangeStart = chapterRange.getRange(key);
                timeRangeEnd = timeRangeStart;
            }
            else if (ranges.size() == 2) {
                String key1 = ranges.get(0).trim(); // Trim for spaces after delimiter
                String key2 = ranges.get(1).trim(); // Trim for spaces after delimiter
                timeRangeStart = chapterRange.getRange(key1);
                timeRangeEnd = chapterRange.getRange(key2);
            }

            // Both ends must resolve to non-empty ranges; otherwise the converter stays untrimmed.
            if (timeRangeStart != null && timeRangeEnd != null && !timeRangeStart.isEmpty() && !timeRangeEnd.isEmpty()) {

                converter.setTitle(chapter.getNumber() + ":" + audioRange);
                // Seconds become milliseconds: a start at 12 s and an end at 30 s give 12000 and
                // 30000.
                converter.setStartTime(timeRangeStart.getStart().getSeconds() * 1000);
                converter.setEndTime(timeRangeEnd.getSpan().getEndSeconds() * 1000);
            }
        }

        // When playOnDownload is set, the output is audio only.
        converter.getEncodeOptions().setAudioOnly(playOnDownload);

        // Non-mp3 sources are encoded to mp3
        String audioPath = chapter.getAudioFile().getPath();
        String audioExtension = StringUtils.getExtension(audioPath);
        // The check ignores case: ch1.MP3 sets no codec, while ch1.m4a is re-encoded with
        // libmp3lame.
        if (audioExtension.compareToIgnoreCase("mp3") != 0) {
            converter.getEncodeOptions().setAudioCodec("libmp3lame");
        }

        return converter;
    }

    /**
     * Run ffmpeg on the input file, writing the selected range of the chapter to the output file.
     */
    public void convertAudio(ChapterKey record, Chapter chapter, String inputPath, String outputPath, FfmpegRunner.Listener listener, boolean playOnDownload) {
        // The trim comes from the record's audio range matched against the chapter's time ranges.
        FfmpegCommand converter = buildConverter(chapter, record.getAudioRange(), playOnDownload);
        converter.setInputPath(inputPath);
        converter.setOutputPath(outputPath);
        // Creates the output's parent directory so ffmpeg can write the file there.
        FileUtils.mkdirs(FileUtils.getParent(outputPath));
        // build() runs after the paths are set so the command reflects them.
        String command = converter.build();
        Log.i("FFmpeg", "ffmpeg " + command);
        // The run uses the application object and reports through listener.
        getFfmpegRunner().run(getApp(), command, listener);
    }

}
