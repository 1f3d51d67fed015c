/*
 * String helpers that accept null: blank and empty tests, integer extraction that yields 0 instead
 * of throwing, splitting, padding, and cleanup of links, paths and escapes. Several methods are
 * aliases that return the same result as another.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers shared by the app.
 */
public class StringUtils {
    /**
     * Digits only, with no sign, so numbers() reads "a-3b12" as 3 and 12.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static boolean hasText(String value) {
        return isNotBlank(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean notEmpty(String value) {
        return isNotEmpty(value);
    }

    public static boolean isNumeric(String value) {
        // Null and empty give false, as does any sign or decimal point, so "-1" and "1.5" are not
        // numeric.
        return isNotEmpty(value) && value.chars().allMatch(Character::isDigit);
    }

    /**
     * Answer the leading integer of the text, or 0 when there is none.
     */
    public static int toInt(String value) {
        if (value == null) return 0;
        // Only a number at the very start counts, after optional whitespace and one minus: "
        // -42px" gives -42, while "px42" gives 0.
        Matcher matcher = Pattern.compile("^\\s*-?\\d+").matcher(value);
        try {
            return matcher.find() ? Integer.parseInt(matcher.group().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String value) {
        return toInt(value);
    }

    private static List<Integer> numbers(String value) {
        List<Integer> result = new ArrayList<>();
        if (value != null) {
            Matcher matcher = NUMBER.matcher(value);
            while (matcher.find()) {
                result.add(toInt(matcher.group()));
            }
        }
        return result;
    }

    public static int firstNumber(String value) {
        List<Integer> found = numbers(value);
        return found.isEmpty() ? 0 : found.get(0);
    }

    public static int secondNumber(String value) {
        List<Integer> found = numbers(value);
        return found.size() < 2 ? 0 : found.get(1);
    }

    public static int lastNumber(String value) {
        List<Integer> found = numbers(value);
        return found.isEmpty() ? 0 : found.get(found.size() - 1);
    }

    public static String padNumber(int number, int width) {
        // The width becomes part of the format, so padNumber(7, 3) gives "007"; Locale.US keeps
        // the digits ASCII.
        return String.format(Locale.US, "%0" + width + "d", number);
    }

    public static List<String> split(String value, char separator) {
        return split(value, separator, false);
    }

    /**
     * Split the text at each separator, trimming the parts when asked.
     */
    public static List<String> split(String value, char separator, boolean trim) {
        List<String> parts = new ArrayList<>();
        if (isNotEmpty(value)) {
            // Pattern.quote makes the separator literal even for '.' or '|', and the limit -1
            // keeps trailing empty parts: "a,,b," splits into "a", "", "b", "". Null or empty
            // input gives an empty list.
            for (String part : value.split(Pattern.quote(String.valueOf(separator)), -1)) {
                parts.add(trim ? part.trim() : part);
            }
        }
        return parts;
    }

    public static List<String> splitLines(String value) {
        List<String> lines = new ArrayList<>();
        if (value != null) {
            // Accepts both LF and CRLF endings; an empty string gives one empty line, while null
            // gives none.
            for (String line : value.split("\\r?\\n", -1)) {
                lines.add(line);
            }
        }
        return lines;
    }

    public static String left(String value, int count) {
        // The count is clamped to the range 0 to length, so a negative count gives "" and an
        // oversized one gives the whole text.
        return value.substring(0, Math.max(0, Math.min(count, value.length())));
    }

    /**
     * Answer the command part of a link: the text after its last '/', URL-decoded.
     */
    public static String normalize(String link) {
        if (link == null) return "";
        String result = link.substring(link.lastIndexOf('/') + 1);
        try {
            // "cmd/show%20verse" becomes "show verse"; URLDecoder also turns '+' into a space, and
            // text that fails to decode is kept as it was.
            result = java.net.URLDecoder.decode(result, "UTF-8");
        } catch (Exception ignored) {
        }
        return result.trim();
    }

    /**
     * Replace backslash escapes (\\uXXXX, \\n, \\t, \\\\) with the characters they stand for.
     */
    public static String unescape(String value) {
        if (value == null) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                // Four characters must follow the 'u', so backslash-u0041 yields 'A'; with a
                // shorter tail, the 'u' is kept as a plain character.
                if (next == 'u' && i + 4 < value.length()) {
                    result.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    // Any other escaped character stands for itself, so a doubled backslash gives
                    // one backslash; a lone trailing backslash is kept by the outer else.
                    result.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
                }
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    public static String getFileName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Taken from the file name only, so "dir.v2/readme" gives "" and "a/b.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String asString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Answer the path with forward slashes and no doubled slashes, except after a scheme.
     */
    public static String normalizePath(String path) {
        if (path == null) return "";
        return path.replace('\\', '/').replaceAll("(?<!:)/{2,}", "/");
    }
}
