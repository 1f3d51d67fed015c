/*
 * Keeps a map from a bible, book and page key to an audio path, so that paths fetched remotely can
 * be reused. The map loads lazily from the private file fcbh on the first lookup or store. store
 * changes only memory, and save rewrites the whole file as one "key TAB path" line per entry.
 */
package app.audio;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.book.Bible;
import app.book.Book;
import app.book.Page;

import app.util.FileUtils;

public class DownloadIndex {

    private Map<String, String> entries = null;
    private Context context;

    public DownloadIndex(Context context) {
        this.context = context;
    }

    /**
     * Keys join the bible id, the book id and page.formatNumber(2) with dots; for example, bible X
     * and book GEN give X.GEN.<page text>.
     */
    private String buildKey(Bible bible, Book book, Page page) {
        String pageText = page.formatNumber(2);
        return bible.getId() + "." + book.getBookId() + "." + pageText;
    }

    private String getFilePath() {
        // This is the same file that save() writes through openFileOutput("fcbh").
        return context.getFilesDir().getPath() + "/fcbh";
    }


    private void ensureLoaded() {
        if (entries == null) load();
    }

    private void load() {
        String indexFile = getFilePath();
        entries = new HashMap<>();

        if (FileUtils.exists(indexFile)) {
            try {
                FileInputStream is = new FileInputStream(indexFile);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

                // Each line: key <TAB> url
                String lineRegex = "(.*)\t(.*)";

                Pattern pattern = Pattern.compile(lineRegex);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    Matcher matcher = pattern.matcher(line);
                    // Lines without a tab are skipped. The greedy first group makes the last tab
                    // the separator, and later duplicate keys overwrite earlier ones.
                    if (!matcher.find()) continue;

                    String key = matcher.group(1);
                    String url = matcher.group(2);
                    entries.put(key, url);
                }

                is.close();
            } catch (IOException e) {
                // Just let the program continue if we cannot load the file
            }
        }

    }

    public String lookup(Bible bible, Book book, Page page) {

        ensureLoaded();

        String key = buildKey(bible, book, page);
        return entries.get(key);
    }

    public void store(Bible bible, Book book, Page page, String path) {

        ensureLoaded();

        String key = buildKey(bible, book, page);
        entries.put(key, path);
    }

    public void save() {
        // When nothing was ever loaded or stored, the file on disk is left untouched.
        if (entries == null) return;

        try (FileOutputStream stream = context.openFileOutput("fcbh", Context.MODE_PRIVATE)) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                String line = entry.getKey() + "\t" + entry.getValue() + "\n";
                stream.write(line.getBytes());
            }
        } catch (Exception ex) {
            // nop
        }
    }
}
