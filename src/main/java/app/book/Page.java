package app.book;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

/**
 * A numbered page of a book: its text items, text and display settings.
 */
public class Page {
	private final int offset;
	private final int number;
	private final List<TextItem> textItems = new ArrayList<>();
	private Chapter chapter;
	private String text;
	private String label;
	private String style;
	private String template;
	private boolean hidden;
	private boolean last;

	public Page(int offset, int number) {
		this.offset = offset;
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * The id is the page number as text.
	 */
	public String getId() {
		return String.valueOf(number);
	}

	/**
	 * Answer the page number padded with zeros to the given width.
	 */
	public String formatNumber(int width) {
		return StringUtils.padNumber(number, width);
	}

	public List<TextItem> getTextItems() {
		return textItems;
	}

	public void addTextItem(TextItem item) {
		textItems.add(item);
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public boolean isChapter() {
		return chapter != null;
	}

	public boolean hasAudio() {
		return chapter != null && chapter.hasAudio();
	}

	/**
	 * A page is flagged when its chapter is.
	 */
	public boolean isFlagged() {
		return chapter != null && chapter.isFlagged();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Drop the page's text so that it is applied again.
	 */
	public void invalidate() {
		text = null;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean hasCustomLabel() {
		return StringUtils.isNotBlank(label);
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean hasCustomStyle() {
		return StringUtils.isNotBlank(style);
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public boolean hasCustomTemplate() {
		return StringUtils.isNotBlank(template);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isLast() {
		return last;
	}
}
