/*
 * Declares an empty query type passed to chapter actions when they run.
 */
package content;

public class QueryContext {
}
