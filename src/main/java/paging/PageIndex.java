package paging;

import java.util.HashMap;

/**
 * Maps an index term to the number of the page it is on.
 */
public class PageIndex extends HashMap<String, Integer> {
	public void reset() {
		clear();
	}
}
