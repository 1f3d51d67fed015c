package settings;

public class ExportOptions {
	private boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Options that are not enabled export nothing.
	 */
	public boolean isEmpty() {
		return !enabled;
	}
}
