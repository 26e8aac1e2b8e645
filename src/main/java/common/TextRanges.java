package common;

/** TextSearch under the name the account screens use. */
public class TextRanges {

    public static int[] find(String text, String phrase) {
        return TextSearch.range(text, phrase);
    }
}
