package app.topic;

/**
 * A topic a popup link may choose.
 */
public class Topic {
}
