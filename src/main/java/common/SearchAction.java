package common;

/**
 * What a search bar does with its text: SearchBarTextWatcher hands each change of the text to
 * {@link #onSearch(String)}.
 */
public abstract class SearchAction {

    public abstract void onSearch(String text);
}
