package app.audio;

import h3.AudioChapter;

import z2.Download;

/**
 * Defines the different types of the download listener.
 *
 */
public interface DownloadListener {

    /**
     * Called after the FCBH URL fetch stores the URL. autoPlay and task pass through from
     * download().
     */
    void onChapterDownloaded(AudioChapter download, boolean autoPlay, AudioTask task);

    /**
     * A download was enqueued to the given directory.
     *
     * @param download
     * @param directory
     * @param task
     */
    void onDownloadStarted(Download download, String directory, AudioTask task);

    /**
     * Also called when the URL fetch fails or returns no usable path.
     */
    void onAudioReady(AudioChapter source);

    void onAudioFailed();

}
