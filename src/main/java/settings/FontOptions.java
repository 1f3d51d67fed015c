package settings;

public class FontOptions {
	private FontSource source;

	public void setSource(FontSource source) {
		this.source = source;
	}
}
