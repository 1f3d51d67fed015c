package content;

/**
 * The action of a chapter: its name, whether it runs, its audio duration
 * in milliseconds and the result it answers when run.
 */
public class ChapterAction {
	private String name = "";
	private boolean enabled = true;
	private long duration;
	private ActionResult result = ActionResult.CONTINUE;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setResult(ActionResult result) {
		this.result = result;
	}

	public ActionResult execute(QueryContext context, ExecutionOptions options) {
		return result;
	}
}
