/*
 * Declares an empty type for book properties, with no members.
 */
package content;

public class BookProperties {
}
