/*
 * Declares an empty layout type, with no fields or methods.
 */
package content;

public class Layout {
}
