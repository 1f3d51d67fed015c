package content;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a media source name to the path of its file.
 */
public class MediaLookup {
	private final Map<String, String> paths = new HashMap<>();

	public void put(String name, String path) {
		paths.put(name, path);
	}

	/**
	 * Answer the path of the source, or the name itself when it is not mapped.
	 */
	public String getPath(String name) {
		return paths.getOrDefault(name, name);
	}
}
