package content;

import java.util.ArrayList;

/**
 * The texts of a book's footnotes.
 */
public class FootnoteList extends ArrayList<String> {
}
