/*
 * Gives the shared SearchBar one extra call, collapse, which acts on the inherited searchEditText
 * and its text clearing, so the edit field must already exist when it is called.
 */
package io.weltaria.app.android.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import io.weltaria.app.android.Views.SearchBar;

/** The search bar, able to fold away: empty, unfocused and without the keyboard. */
public class RadarSearchBar extends SearchBar {

    public RadarSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void collapse() {
        clearText();
        searchEditText.clearFocus();
        // The keyboard is hidden through the system input method service, addressed by the edit
        // field's window token; flag 0 asks for no special hiding mode.
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
}
