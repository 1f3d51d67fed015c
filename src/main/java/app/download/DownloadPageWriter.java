/*
 * Builds the HTML for a download picker in three views: a library view listing collections or
 * books, a collection view listing books, and a book view listing chapters with checkboxes. Each
 * public render method runs the same head, body, style and content sequence inherited from
 * HtmlWriter, adds its own rows, then appends one script that makes rows clickable and swaps
 * checkbox images. Row ids such as BC-0, B-2 or C- plus a page id are what the click handler
 * navigates to, so the id formats and the script must change together.
 */
package app.download;

import app.book.Book;
import app.book.BookCollection;
import book.Library;
import app.book.Page;

import app.output.Format;
import settings.FontOptions;
import settings.ExportOptions;
import app.config.Settings;
import app.theme.Style;
import app.content.Item;
import app.content.LineMode;

import java.util.List;
import java.util.Locale;

public class DownloadPageWriter extends HtmlWriter {
    private final Library library;
    private final Locale locale;
    /**
     * Read once at construction from the layout-direction preference, default 0, and only the
     * value 1 means right-to-left. A later change to the preference therefore needs a new writer.
     */
    private final int layoutDirection;

    public DownloadPageWriter(Library library) {
        this.library = library;
        this.locale = Locale.getDefault();
        this.layoutDirection = library.getSettings().preferences().getInt(
                "layout-direction", 0);
    }

    /**
     * The index is the collection's position in the full list. Hidden collections leave gaps, e.g.
     * BC-0 and BC-2 when the middle one is not shown.
     */
    private void addCollectionItem(BookCollection col, int index) {
        append(divWithId("download-item", "BC-" + index));
        append(titleDiv("download-bc", col.getInfo().getId()));
        append(closeDiv());
    }

    private void addBookItem(BookCollection col, Book b, int index) {
        append(divWithId("download-item", "B-" + index));
        append(titleDiv("download-book", b.getLanguage()));
        append(closeDiv());
    }

    /**
     * The row id uses the page id, but the checkbox image id uses the chapter number, which is the
     * index changeCheckbox in the page script expects.
     */
    private void addChapterItem(Page c) {
        append(divWithId("download-item", "C-" + c.getId()));

        append(divWithClass("download-checkbox-left"));
        String imageName = checkboxImage(false);
        String image = "<img id=\"CC-" + c.getNumber() + "\" src=\"" + imageName + "\">";
        append("<span>" + image + "</span>");
        append(closeDiv());

        append(titleDiv("download-chapter", "Chapter " + c.getNumber()));
        append(closeDiv());
    }

    /**
     * The image id CC-ALL shares the CC- prefix, so checkAllCheckboxes also switches this image to
     * checked.
     */
    private void addSelectAllItem() {
        String imageName;
        String image;

        append(divWithId("download-select-all-item", "CC-ALL"));

        append(divWithClass("download-checkbox-left"));
        imageName = checkboxImage(false);
        image = "<img id=\"CC-ALL\" src=\"" + imageName + "\">";
        append("<span>" + image + "</span>");
        append(closeDiv());

        append(titleDiv("download-select-all", "Select All"));
        append(closeDiv());
    }

    /**
     * Picks the white icon set for a dark theme and the black set otherwise, filled when checked
     * and outlined when not.
     */
    private String checkboxImage(boolean checked) {
        String result;

        if (getSettings().isDarkTheme()) {
            result = (checked)
                    ? "ic_checkbox_24_white.png"
                    : "ic_checkbox_outline_24_white.png";
        }
        else {
            result = (checked)
                    ? "ic_checkbox_24_black.png"
                    : "ic_checkbox_outline_24_black.png";
        }

        return result;
    }

    private Settings getSettings() {
        return library.getSettings();
    }

    /**
     * Falls back to the name system when the session has no font options, so the dropdown CSS
     * still gets a font-family value.
     */
    private String getFontName() {
        FontOptions options = library.getSession().getFontOptions();
        String result;

        if (options != null) {
            result = options.getFontName();
        }
        else {
            result = "system";
        }

        return result;
    }

    private boolean isRightToLeft() {
        return (layoutDirection == 1);
    }

    /**
     * Emits the base style, then the visible settings items, then one title item per collection
     * and one per book whose export options are non-empty. Items render multi-line only when the
     * writer's format is HTML; any other format renders them single-line.
     */
    private void addBodyContent() {
        Settings settings = library.getSettings();
        addBaseStyle(settings.getFontSize(), getTextColor(), getAccentColor());

        Style style = settings.getStyle();
        String fontName = settings.getFontFamily();
        LineMode lineMode = (this.format == Format.HTML)
                ? LineMode.MULTI_LINE
                : LineMode.SINGLE_LINE;

        // Hidden or disabled items are skipped, and the rest follow the order of the settings
        // list.
        for (Item item : (Iterable<Item>) settings.getItems()) {
            if (!item.isHidden() && !item.isDisabled()) {
                append(item.render(style, fontName, lineMode, hasCheckbox()));
            }
        }

        for (BookCollection bc : (List<BookCollection>) library.getCollections()) {
            addTitleItem("div.download-bc-title", style, fontName, bc, null, bc.getDisplayName());

            for (Book book : (Iterable<Book>) bc.getBooks()) {
                ExportOptions options = book.getExportOptions();

                if (!options.isEmpty()) {
                    addTitleItem("div.download-book-title", style, fontName, bc, book, options);
                }
            }
        }
    }

    private void addStyles() {
        String fontName;

        append(".dropbtn { color: gray; border: none; cursor: pointer; }");
        append(".dropbtn:hover, .dropbtn:focus { }");

        // In right-to-left layout the dropdown floats left and its menu is offset 12px from the
        // left edge; otherwise both use the right side.
        append(".dropdown { float: " + (isRightToLeft() ? "left" : "right") + "; position: relative; display: inline-block; }");

        fontName = getFontName();

        append(".dropdown-content { display: none; position: absolute; " + (!isRightToLeft() ? "right" : "left")
                + ": 12px; font-family: " + fontName
                + "; background-color: #f9f9f9; min-width: 160px; box-shadow: 0px 8px 16px 0px rgba(0,0,0,0.2); z-index: 1; }");

        append(".dropdown-content a { color: black; padding: 12px 16px; text-decoration: none; display: block; }");
        append(".dropdown-content a:hover { background-color: #f1f1f1; }");
        append(".show { display: block; }");
        append(".hidden { display: none; }");
    }

    /**
     * The checkbox icon names are resolved here in Java, so the script carries the current theme's
     * icons as literal strings. A theme switch therefore needs a re-render.
     */
    private void addScript() {
        append("function onClickItem(e) {");
        append("    var target = e.target;");
        // The handler climbs from the clicked element to the nearest ancestor with a non-empty id
        // and navigates to that id, which is why every clickable row is given one.
        append("    while (target.id == '') { target = target.parentNode; }");
        append("    window.location.href = target.id;");
        append("}");
        append("");
        append("function changeCheckbox(index, value) {");
        append("    var el = document.getElementById('CC-' + index)");
        append("    if (value) {");
        append("        el.src = '" + checkboxImage(true) + "';");
        append("    }");
        append("    else {");
        append("        el.src = '" + checkboxImage(false) + "';");
        append("    }");
        append("}");
        append("");
        append("function checkAllCheckboxes() {");
        append("    var checkboxes = document.querySelectorAll('[id^=\"CC-\"]');");
        append("    checkboxes.forEach(function(checkbox) {");
        append("        checkbox.src = '" + checkboxImage(true) + "';");
        append("    });");
        append("}");
        append("els = document.getElementsByTagName('div');");
        append("");
        append("for (var i = 0; i < els.length; i++) {");
        // Class names are matched as substrings, so a div whose class is download-bc-title would
        // also get the click listener.
        append("    if ((els[i].className.indexOf('download-item') >= 0) || (els[i].className.indexOf('download-select-all-item') >= 0) " +
                "|| (els[i].className.indexOf('download-chapter') >= 0) || (els[i].className.indexOf('download-book') >= 0) || (els[i].className.indexOf('download-bc') >= 0)) {");
        append("        els[i].addEventListener('click', onClickItem, false);");
        append("    }");
        append("}");
        append("");
    }

    /**
     * Lists only books with at least one flagged chapter. The index counts every book, so the
     * second book gets B-1 even when the first is skipped.
     */
    public String renderCollection(BookCollection col) {
        startDocument();
        openHead();
        addCharset();
        addViewport();
        closeHead();
        addBodyContent();
        addStyles();
        openContent();
        closeContent();

        setTitle("downloads");

        int index = 0;

        for (Book b : (Iterable<Book>) col.getBooks()) {
            if (b.hasFlaggedChapter()) {
                addBookItem(col, b, index);
            }

            index++;
        }

        // The script is appended after the rows, so its getElementsByTagName pass finds every row
        // already in the document.
        append("<script>");
        addScript();
        append("</script>");
        closeBody();
        closeDocument();

        return build();
    }

    /**
     * Headed by the book's language, then the select-all row and one checkbox row per page that is
     * a chapter; every checkbox starts unchecked.
     */
    public String renderBook(BookCollection col, Book b) {
        startDocument();
        openHead();
        addCharset();
        addViewport();
        closeHead();
        addBodyContent();
        addStyles();
        openContent();
        closeContent();

        setTitle("downloads");
        append(titleDiv("download-title-book", b.getLanguage()));

        addSelectAllItem();

        for (Page c : (List<Page>) b.getPages()) {
            if (c.isChapter()) {
                addChapterItem(c);
            }
        }

        append("<script>");
        addScript();
        append("</script>");
        closeBody();
        closeDocument();

        return build();
    }

    /**
     * With more than one collection, lists the collections marked shown. Otherwise it lists the
     * single collection's books that have a flagged chapter, using the same index scheme as
     * renderCollection.
     */
    public String renderLibrary() {
        startDocument();
        openHead();
        addCharset();
        addViewport();
        closeHead();
        addBodyContent();
        addStyles();
        openContent();
        closeContent();
        setTitle("downloads");

        int index = 0;

        if (library.getCollections().size() > 1) {
            for (BookCollection col : (List<BookCollection>) library.getCollections()) {
                if (col.isShown()) {
                    addCollectionItem(col, index);
                }

                index++;
            }
        }
        else {
            BookCollection col = library.getOnlyCollection();

            for (Book b : (Iterable<Book>) col.getBooks()) {
                if (b.hasFlaggedChapter()) {
                    addBookItem(col, b, index);
                }

                index++;
            }
        }

        append("<script>");
        addScript();
        append("</script>");
        closeBody();
        closeDocument();

        return build();
    }
}
