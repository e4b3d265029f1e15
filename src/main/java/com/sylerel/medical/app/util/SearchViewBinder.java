/*
 * bind installs a query listener on the SearchView that sends both submitted and edited text to
 * the listener given to the constructor.
 */
package com.sylerel.medical.app.util;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;

/** Hands each change of a search box's text to a listener. */
public final class SearchViewBinder {

    public interface SearchQueryListener {
        void onQuery(String query);
    }

    private final Activity activity;
    private final SearchQueryListener listener;

    public SearchViewBinder(Activity activity, SearchQueryListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void bind(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                listener.onQuery(query);
                // A submit also clears the box's focus, and returning true marks the event as
                // handled.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Changes that arrive while the activity is finishing are not passed on.
                if (!activity.isFinishing()) listener.onQuery(newText);
                return true;
            }
        });
    }
}
