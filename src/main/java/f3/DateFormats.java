/*
 * Gives a new US-locale SimpleDateFormat on each call, because one instance is not thread-safe to
 * share.
 */
package f3;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {

    /**
     * The SQLite date-time format.
     */
    public static DateFormat getDefault() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
}
