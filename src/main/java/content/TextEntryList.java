/*
 * Keeps text entries in a list; reset empties it by calling clear.
 */
package content;

import java.util.ArrayList;

public class TextEntryList extends ArrayList<TextEntry> {
	public void reset() {
		clear();
	}
}
