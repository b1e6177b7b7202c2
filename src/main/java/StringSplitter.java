import java.util.Vector;

/**
 * Splits a line into the fields between one separator character.
 */
final class StringSplitter {
    /**
     * Gives every field, empty ones included, or null when the separator does not occur.
     */
    static String[] split(String text, char separator) {
        return split(text, separator, 0);
    }

    /**
     * As split, but gives at most max fields when max is above 0; the last one keeps the rest
     * of the text, separators and all.
     */
    static String[] split(String text, char separator, int max) {
        // A line with no separator gives null, even when max is 1.
        if (text.indexOf(separator) < 0) {
            return null;
        }
        Vector fields = new Vector();
        int start = 0;
        int end;
        // Stops with one slot left so the tail takes the rest: "a:b:c" with max 2 gives "a",
        // "b:c". Max 0 or less never matches, so every field is split.
        while (fields.size() + 1 != max && (end = text.indexOf(separator, start)) >= 0) {
            fields.addElement(text.substring(start, end));
            start = end + 1;
        }
        // The tail is always added, so "a:" gives "a" and "".
        fields.addElement(text.substring(start));
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }
}
