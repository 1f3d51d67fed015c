package content;

/**
 * What a chapter action asks for next: go on to the next action, or stop.
 */
public enum ActionResult {
	CONTINUE, STOP
}
