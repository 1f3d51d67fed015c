/*
 * Mutable font settings: a font source, unset by default, and a font name that defaults to
 * "system".
 */
package settings;

public class FontOptions {
	private FontSource source;
	private String fontName = "system";

	public void setSource(FontSource source) {
		this.source = source;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
}
