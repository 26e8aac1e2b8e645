package io.weltaria.app.android;

/** Filters the server list by the search bar's text. */
public class SearchAction extends common.SearchAction {

    private final SelectServerActivity activity;

    public SearchAction(SelectServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(String text) {
        activity.filterServers(text);
    }
}
