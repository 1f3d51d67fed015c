package model;

/**
 * Where a media file comes from.
 */
public enum MediaSourceType {
    ASSETS, DOWNLOAD, FOLDER, FCBH
}
