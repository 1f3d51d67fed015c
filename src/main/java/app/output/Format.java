/*
 * The output formats; there is only HTML, which HtmlWriter starts with.
 */
package app.output;

public enum Format {
    HTML
}
