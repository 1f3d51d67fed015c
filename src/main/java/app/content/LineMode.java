/*
 * The two line modes; Item.render maps SINGLE_LINE to nowrap and MULTI_LINE to normal.
 */
package app.content;

public enum LineMode {
    SINGLE_LINE, MULTI_LINE
}
