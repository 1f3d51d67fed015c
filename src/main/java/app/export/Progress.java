package app.export;

/**
 * How far a render has got.
 */
public class Progress {
}
