/*
 * Mutable holder for a collection, book and chapter together with output flags, counters, text
 * fragments and three lists. The three-argument constructor fixes the target. The no-argument form
 * leaves it null, which hasCollection, hasChapter and isLastChapter then report as absent. Both
 * constructors create the item, link and message lists, so their getters return live lists that
 * callers fill in place. String fields start empty except resourceName, which starts as null.
 */
package app.download;

import app.book.Book;
import app.book.BookCollection;
import app.book.OutputMode;
import app.book.Page;
import app.book.Template;

import app.layout.Layout;
import app.export.Progress;
import app.styles.Stylesheet;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RenderContext {
    /**
     * These three are set only through the constructor and have no setters, so they stay fixed for
     * the object's lifetime.
     */
    private   BookCollection collection;
    private   Book           book;
    private   Page           chapter;

    /**
     * Raw lists with no element type; nothing in this class limits what callers add to them.
     */
    private   List           items;
    private   List           links;
    private   List           messages;
    /**
     * Stays OutputMode.NONE until setMode is called.
     */
    private   OutputMode     mode           = OutputMode.NONE;
    private   Progress       progress;
    private   boolean        minified       = false;
    private   boolean        compact        = false;
    private   boolean        sorted         = false;
    private   boolean        cached         = false;
    private   boolean        noCache        = false;
    private   boolean        enabled        = true;
    /**
     * Unlike the other flags this one has no initializer, so it starts false by Java default.
     */
    private   boolean        inlineStyles;
    private   boolean        finished       = false;
    private   boolean        paused         = false;
    private   boolean        hidden         = false;
    /**
     * Level starts at 1, while count, offset and pageCount start at 0. The increment methods add
     * one to count and pageCount with no upper bound.
     */
    private   int            level          = 1;
    private   int            count          = 0;
    private   int            offset         = 0;
    private   int            pageCount      = 0;
    private   Layout         layout;
    private   Stylesheet     style;
    private   Template       template;
    private   String         footer         = "";
    private   String         header         = "";
    private   String         title          = "";
    private   String         prefix         = "";
    /**
     * Starts null rather than empty like the other strings, and clearResourceName returns it to
     * null.
     */
    private   String         resourceName;
    private   String         suffix         = "";
    /**
     * Text grows through appendBuffer; setBuffer replaces it and clearBuffer resets it to empty.
     */
    private   String         buffer         = "";

    public RenderContext() {
        initLists();
    }

    public RenderContext(BookCollection col, Book b, Page c) {
        this.collection = col;
        this.book = b;
        this.chapter = c;

        initLists();
    }

    /**
     * Called by both constructors, and the list fields have no setters, so the list getters never
     * return null.
     */
    private void initLists() {
        items = new ArrayList();
        links = new ArrayList();
        messages = new ArrayList();
    }

    // Has methods

    public boolean hasBuffer() {
        return StringUtils.notEmpty(buffer);
    }

    public boolean hasChapter() {
        return (chapter != null);
    }

    public boolean hasPrefix() {
        return StringUtils.notEmpty(prefix);
    }

    public boolean hasResourceName() {
        return StringUtils.notEmpty(resourceName);
    }

    public boolean hasSuffix() {
        return StringUtils.notEmpty(suffix);
    }

    /**
     * A null stylesheet and an empty one both count as absent; hasTemplate and hasLayout apply the
     * same rule.
     */
    public boolean hasStyle() {
        return (style != null && !style.isEmpty());
    }

    public boolean hasTemplate() {
        return (template != null && !template.isEmpty());
    }

    public boolean hasLayout() {
        return (layout != null && !layout.isEmpty());
    }

    // Is methods

    public boolean isInlineStyles() {
        return inlineStyles;
    }

    // Incrementing

    public void incrementCount() {
        this.count++;
    }

    public void incrementPageCount() {
        this.pageCount++;
    }

    // Getters

    public boolean isNoCache() {
        return noCache;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isMinified() {
        return minified;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isSorted() {
        return sorted;
    }

    /**
     * False when there is no chapter; otherwise it returns the chapter's own isLast answer.
     */
    public boolean isLastChapter() {
        return (chapter != null && chapter.isLast());
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Setters and getters

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    /**
     * Uses Java string concatenation, so a null value is appended as the text null.
     */
    public void appendBuffer(String value) {
        buffer += value;
    }

    public void setPrefix(String value) {
        prefix = value;
    }

    public void clearBuffer() {
        buffer = "";
    }

    public void setResourceName(String value) {
        resourceName = value;
    }

    public void clearResourceName() {
        resourceName = null;
    }

    public void setNoCache(boolean noCache) {
        this.noCache = noCache;
    }

    public int getLevel() {
        return level;
    }

    public void setMode(OutputMode mode) {
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public void setSuffix(String value) {
        suffix = value;
    }

    public Book getBook() {
        return book;
    }

    public void setHeader(String text) {
        header = text;
    }

    public BookCollection getCollection() {
        return collection;
    }

    public void setInlineStyles(boolean inlineStyles) {
        this.inlineStyles = inlineStyles;
    }

    public String getBuffer() {
        return buffer;
    }

    public void setStyle(Stylesheet style) {
        this.style = style;
    }

    public Page getChapter() {
        return chapter;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setMinified(boolean minified) {
        this.minified = minified;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public OutputMode getMode() {
        return mode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Overwrites the counter that incrementCount advances, with no range check, so negative values
     * are kept.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getHeader() {
        return header;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Stylesheet getStyle() {
        return style;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * Returns the live list, not a copy, so anything a caller adds is seen by every holder of this
     * context.
     */
    public List getItems() {
        return items;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List getLinks() {
        return links;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getCount() {
        return count;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getFooter() {
        return footer;
    }

    /**
     * Accepts null, which hasTemplate then reports as absent.
     */
    public void setTemplate(Template template) {
        this.template = template;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public List getMessages() {
        return messages;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public int getOffset() {
        return offset;
    }

    public Template getTemplate() {
        return template;
    }

    public Layout getLayout() {
        return layout;
    }

    public boolean hasCollection() {
        return (collection != null);
    }
}
