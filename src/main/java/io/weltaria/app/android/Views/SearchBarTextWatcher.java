package io.weltaria.app.android.Views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands every change of a SearchBar's text to the bar's action, when it has one.
 */
public class SearchBarTextWatcher implements TextWatcher {

    private final SearchBar bar;

    public SearchBarTextWatcher(SearchBar bar) {
        this.bar = bar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (bar.actionListener != null) {
            bar.actionListener.onSearch(s.toString());
        }
    }
}
