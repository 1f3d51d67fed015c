/*
 * Declares an empty options type passed to chapter actions when they run.
 */
package content;

public class ExecutionOptions {
}
