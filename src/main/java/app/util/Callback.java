package app.util;

/**
 * Something to call back.
 */
public interface Callback {
    void call();
}
