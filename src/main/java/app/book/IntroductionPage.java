package app.book;

/**
 * The page before the first page; it has the number zero.
 */
public class IntroductionPage extends Page {
	public IntroductionPage() {
		super(0, 0);
	}

	public void clear() {
		getTextItems().clear();
		setText(null);
	}
}
