package app.dictionary;

/**
 * A page of a dictionary a popup link may choose.
 */
public class DictionaryPage {
}
