package model;

/**
 * When audio is downloaded without asking.
 */
public enum DownloadPolicy {
    AUTOMATIC, AUTOMATIC_IF_WIFI, ASK
}
