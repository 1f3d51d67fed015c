package book;

import model.MediaItem;

/**
 * An item of content with media, such as a chapter with its audio.
 */
public interface ContentItem {
    MediaItem getMediaItem();

    MediaItem getMainMedia();
}
