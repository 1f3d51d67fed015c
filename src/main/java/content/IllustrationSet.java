package content;

/**
 * A named set of illustrations.
 */
public class IllustrationSet {
	private final String name;

	public IllustrationSet(String name) {
		this.name = name;
	}
}
