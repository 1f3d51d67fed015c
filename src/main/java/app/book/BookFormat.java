/*
 * Names the two book formats, SFM and HTML.
 */
package app.book;

public enum BookFormat {
	SFM, HTML
}
