/*
 * Builds an HTML page in three buffers (head, style and body) and joins them in build. The target
 * field sets which buffer append writes to, and the switch methods must run in order:
 * startDocument, then closeHead, then openContent. Subclasses call these steps and the helper
 * methods to fill the page.
 */
package app.download;

import android.text.TextUtils;

import app.book.Book;
import app.book.BookCollection;
import app.output.Format;
import app.theme.Style;

/**
 * Writes an HTML page. What is appended between closeHead() and openContent() is CSS and goes
 * into the head's style element; what is appended after openContent() goes into the body.
 */
public class HtmlWriter {
    protected Format format = Format.HTML;
    private StringBuilder head;
    private StringBuilder style;
    private StringBuilder body;
    /**
     * Points at head, style or body; append writes here, and only startDocument, openHead,
     * closeHead and openContent move it.
     */
    private StringBuilder target;
    private String title = "";

    /**
     * This must run before any other step, because until it does, every buffer and the target are
     * null and append would throw a NullPointerException.
     */
    protected void startDocument() {
        head = new StringBuilder();
        style = new StringBuilder();
        body = new StringBuilder();
        target = head;
    }

    protected void openHead() {
        target = head;
    }

    protected void addCharset() {
        // Writes straight to head, whatever the current target is.
        head.append("<meta charset=\"utf-8\">");
    }

    protected void addViewport() {
        head.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
    }

    /**
     * From here on, appended lines are CSS and land inside the style element.
     */
    protected void closeHead() {
        target = style;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    /**
     * Switches appends to the body and opens the content div; closeContent writes the matching
     * closing tag straight to body.
     */
    protected void openContent() {
        target = body;
        body.append("<div class=\"content\">");
    }

    protected void closeContent() {
        body.append("</div>");
    }

    protected void closeBody() {
    }

    protected void closeDocument() {
    }

    /**
     * Each piece of text gets its own trailing newline.
     */
    protected void append(String text) {
        target.append(text).append('\n');
    }

    /**
     * Only the title is HTML-encoded; head, style and body text go into the page exactly as
     * appended.
     */
    protected String build() {
        return "<!DOCTYPE html><html><head>" + head + "<title>" + TextUtils.htmlEncode(title) + "</title>\n<style>\n"
                + style + "</style></head><body>\n" + body + "</body></html>";
    }

    protected String getTextColor() {
        return "#202020";
    }

    protected String getAccentColor() {
        return "#1e6fc8";
    }

    protected boolean hasCheckbox() {
        return true;
    }

    /**
     * Writes two CSS rules, so it belongs between closeHead and openContent.
     */
    protected void addBaseStyle(int fontSize, String textColor, String accentColor) {
        append("body { font-size: " + fontSize + "px; color: " + textColor + "; }");
        append("a, .download-select-all { color: " + accentColor + "; }");
    }

    /**
     * The rule of the title elements named by the selector.
     */
    protected void addTitleItem(String selector, Style style, String fontName, BookCollection collection,
                                Book book, Object title) {
        append(selector + " { font-family: " + fontName + "; color: " + style.getColor() + "; }");
    }

    protected String divWithId(String className, String id) {
        return "<div class=\"" + className + "\" id=\"" + id + "\">";
    }

    protected String divWithClass(String className) {
        return "<div class=\"" + className + "\">";
    }

    protected String titleDiv(String className, String text) {
        // A null text gives an empty div of the class.
        return divWithClass(className) + TextUtils.htmlEncode(text == null ? "" : text) + closeDiv();
    }

    protected String closeDiv() {
        return "</div>";
    }
}
