package settings;

/**
 * The label, style and template shared by the pages from a start page.
 */
public class PageGroup {
	private final int startPage;
	private String label;
	private String style;
	private String template;

	public PageGroup(int startPage) {
		this.startPage = startPage;
	}

	public int getStartPage() {
		return startPage;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
}
