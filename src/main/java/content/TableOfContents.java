/*
 * Declares an empty table-of-contents type, with no members.
 */
package content;

public class TableOfContents {
}
