/*
 * Caches int timing values by string key in a hash map. getInt answers the given default for a key
 * that was never put, and clear empties the cache.
 */
package content;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing values already worked out, by key.
 */
public class TimingCache {
	private final Map<String, Integer> values = new HashMap<>();

	public int getInt(String key, int defaultValue) {
		Integer value = values.get(key);
		return value != null ? value : defaultValue;
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void clear() {
		values.clear();
	}
}
