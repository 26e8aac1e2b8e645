package common;

/**
 * Finds where a phrase sits in a text, for placing spans.
 */
public class TextSearch {

    /** Returns {start, end} of the first occurrence of phrase in text, or {-1, -1} when absent. */
    public static int[] range(String text, String phrase) {
        int start = text.indexOf(phrase);
        return start < 0 ? new int[]{-1, -1} : new int[]{start, start + phrase.length()};
    }
}
