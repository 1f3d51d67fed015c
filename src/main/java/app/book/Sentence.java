/*
 * Holds a sentence's text together with the number and label of its page, each set through a
 * setter after construction.
 */
package app.book;

/**
 * A sentence and the page it is on.
 */
public class Sentence {
	private int pageNumber;
	private String pageLabel;
	private String text;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageLabel(String pageLabel) {
		this.pageLabel = pageLabel;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
