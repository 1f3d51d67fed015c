package audio;

/**
 * A downloader of the app's media files.
 */
public interface DownloadManager {
}
