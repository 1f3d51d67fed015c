/*
 * A plain ArrayList of TextItem objects that adds nothing of its own.
 */
package app.book;

import java.util.ArrayList;

public class TextItemList extends ArrayList<TextItem> {
}
