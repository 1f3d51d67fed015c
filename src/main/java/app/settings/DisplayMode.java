package app.settings;

/**
 * The display mode of the library's settings; when it is not OFF, popups sit a little higher.
 */
public enum DisplayMode {
    OFF,
    ON
}
