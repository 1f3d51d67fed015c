package c2;

import h3.AudioChapter;

/**
 * Hears how looking up a chapter's audio URL ended.
 */
public interface AudioCallback {
    void onAudioReady(AudioChapter chapter);

    void onAudioFailed();

    void onChapterDownloaded(AudioChapter chapter);
}
