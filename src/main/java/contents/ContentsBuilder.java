package contents;

import android.text.TextUtils;

import app.download.HtmlWriter;

/**
 * Builds the HTML page of a contents screen: a link "I-n" for each item whose target the filter
 * accepts, with "A-n" beside it when the item has audio.
 */
public class ContentsBuilder extends HtmlWriter {

    public interface Filter {
        boolean accept(String link);
    }

    private Filter filter = link -> true;

    public void setLinkFilter(Filter filter) {
        this.filter = filter;
    }

    public String buildHtml(ContentsIndex index) {
        startDocument();
        openHead();
        addCharset();
        addViewport();
        closeHead();
        append(".contents-item { padding: 8px; }");
        openContent();
        setTitle(index.getTitle());
        append("<a class=\"contents-close\" href=\"close\">&#10005;</a>");
        append(titleDiv("contents-title", index.getTitle()));
        for (int i = 0; i < index.getLinks().size(); i++) {
            ContentsLink link = index.getLinks().get(i);
            if (filter.accept(link.getTarget())) {
                append(divWithClass("contents-item") + "<a href=\"I-" + i + "\">" + TextUtils.htmlEncode(link.getTitle()) + "</a>"
                        + (link.hasAudio() ? " <a href=\"A-" + i + "\">&#9654;</a>" : "") + closeDiv());
            }
        }
        closeContent();
        return build();
    }
}
