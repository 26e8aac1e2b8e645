package io.weltaria.app.android.Views;

import common.AppCore;
import common.SearchAction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.weltaria.app.android.R;

/**
 * This class is a reusable view with a search input control,
 * where user may write stuff.
 *
 * Text changes in the search input are watched by a SearchBarTextWatcher;
 * the clear button empties the input.
 */
public class SearchBar extends LinearLayout {

    private final Context context;
    /**
     * Kept for the caller. Only setAction writes it.
     */
    SearchAction actionListener;
    boolean initialized = false;

    public EditText searchEditText = null;

    public SearchBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initialize our control:
        this.context = context;
        initViews();
    }

    private void onClearClicked(final View v) {
        this.searchEditText.setText("");
    }

    public void clearText() {
        this.searchEditText.setText("");
    }

    // Called automatically when the view gets created.
    // Also called by setAction(), so that we init our views
    // in that case.
    public void initViews() {
        // The flag makes initViews safe to call more than once: the constructor calls it and
        // setAction calls it again, and without the flag the layout would be inflated twice.
        if (this.initialized)
            return;
        this.initialized = true;

        LayoutInflater li = LayoutInflater.from(this.context);
        // Inflating with this as the root attaches search_bar's children directly to this
        // LinearLayout.
        li.inflate(R.layout.search_bar, this);
        this.searchEditText = (EditText)this.findViewById(R.id.et_search_text);
        searchEditText.setHint(AppCore.translate("Search..."));
        // The EditText's own background is removed so that only the bar's background shows.
        searchEditText.setBackground(null);
        final ImageView btnClear = (ImageView)this.findViewById(R.id.btn_clear);

        this.searchEditText.addTextChangedListener(new SearchBarTextWatcher(this));

        btnClear.setOnClickListener(this::onClearClicked);
    }

    public void setAction(SearchAction action) {
        this.actionListener = action;
        this.initViews();
    }
}
