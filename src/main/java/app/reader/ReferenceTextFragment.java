package app.reader;

import android.os.Bundle;

import java.util.List;

import app.util.StringUtils;

/**
 * Extract reference from displayed text if there is one.
 *
 */
public class ReferenceTextFragment extends BaseTextFragment {
    private String referenceText;

    public static ReferenceTextFragment newInstance(String text, String referenceText) {
        ReferenceTextFragment fragment = new ReferenceTextFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("ref-text", referenceText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getScreenId() {
        return 77;
    }


    @Override
    protected String buildText() {
        Bundle bundle = getArguments();
        String htmlText = "";
        if (bundle != null) {
            String markup = bundle.getString("text");
            if (markup != null) {
                htmlText = markup.trim();
            }
            // Append a reference if there is one
            String refText = bundle.getString("ref-text");
            if (refText != null && StringUtils.isNotBlank(refText)) {
                htmlText += "\n" + refText.trim();
            }
        }
        return htmlText;
    }

    public String getReferenceText() {
        return referenceText;
    }

    /**
     * Extract reference text if there is one, cache it and return
     * original text minus reference if found.
     *
     * @return text without reference
     */
    public String extractReference() {
        String fullText = getCurrentText();
        Bundle bundle = getArguments();
        String refText = null;
        if (bundle != null) {
            refText = bundle.getString("ref-text");
        }
        referenceText = "";
        if (refText != null) {
            // buildText appends the reference trimmed
            refText = refText.trim();
            // see if present as last line
            if (StringUtils.isNotBlank(refText)) {
                List<String> lines = StringUtils.splitLines(fullText);
                if (lines.size() > 1) {
                    String lastLine = lines.get(lines.size() - 1);
                    // last line contains initial part of ref text, assume ref is at end, not somewhere in middle
                    if (lastLine.contains(refText.substring(0, Math.min(4, refText.length())))) {
                        // found ref, remove from original text
                        fullText = StringUtils.left(fullText, fullText.length() - lastLine.length()).trim();
                        referenceText = lastLine;
                    }
                }
            }
        }
        return fullText;
    }
}
