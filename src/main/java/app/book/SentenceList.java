/*
 * A plain ArrayList of Sentence objects that adds nothing of its own.
 */
package app.book;

import java.util.ArrayList;

public class SentenceList extends ArrayList<Sentence> {
}
