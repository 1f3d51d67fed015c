package core;

/**
 * The state of the reader: its modes and sizes, and whether it is locked, recording, showing a
 * dialog or holding downloads back.
 */
public class ReaderFragment {
    private int textSize = 18;
    private int viewMode = 0;
    private int lastMode = 0;
    private int navigationIndex = 0;
    private int buttonHeight = 48;
    private boolean readingLocked = false;
    private boolean recording = false;
    private boolean dialogShowing = false;
    private boolean downloadPaused = false;

    public int getTextSizeValue() {
        return textSize;
    }

    public int getViewModeValue() {
        return viewMode;
    }

    public int getLastModeValue() {
        return lastMode;
    }

    public int getNavigationIndexValue() {
        return navigationIndex;
    }

    public int getButtonHeightValue() {
        return buttonHeight;
    }

    public boolean isReadingLockedValue() {
        return readingLocked;
    }

    public boolean isRecordingValue() {
        return recording;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public boolean isDownloadPaused() {
        return downloadPaused;
    }
}
