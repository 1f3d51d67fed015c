package app.audio;

import h3.AudioChapter;

import z2.Download;

/**
 * Audio event notification hooks; these currently do nothing.
 */
public abstract class AudioEvents {

    /**
     * A chapter is ready to be downloaded.
     *
     * @param listener
     */
    public static void notifyChapterReady(DownloadListener listener, AudioChapter audioChapter) {
    }

    /**
     * Chapter is downloaded and optimized to be ready to play.
     *
     * @param listener
     * @param autoPlay
     * @param task
     */
    public static void notifyAudioReady(DownloadListener listener, AudioChapter audioChapter, boolean autoPlay, AudioTask task) {
    }

    /**
     * Any time a record finishes downloading, even if all are not complete.
     *
     * @param listener
     */
    public static void notifyAllDone(DownloadListener listener) {
    }

    /**
     * Every method in this class has an empty body; listener and arguments are ignored.
     * startDownload calls the listener itself.
     */
    public static void notifyDownloadStarted(DownloadListener listener, Download download, String directory, AudioTask task) {
    }
}
