package settings;

public class ExportOptions {
	private boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
