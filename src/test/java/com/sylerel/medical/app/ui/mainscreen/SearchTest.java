/*
 * Robolectric tests of searching the main list in three ways: typed into the toolbar's SearchView,
 * sent as a system search intent through onNewIntent, and with or without the full-text part. rows
 * settles the looper and then reads every attached row as "title | definition", so each check sees
 * the finished result. lastEvent reads the newest analytics event, whose name and search_term show
 * what was logged. Premium comes from the saved DISABLE_ADS option, and full text is only searched
 * once a new launch has unpacked fulltext.db.
 */
package com.sylerel.medical.app.ui.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.utils.ads.AdsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Types into the search box of the main list's menu. */
    private static void type(ItemsListActivity list, String text) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    /** Sends the system search intent, as Android does to the single-top main list. */
    private static void search(ItemsListActivity list, String query) {
        list.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    /** The rows shown, each as "title | definition". */
    private static List<String> rows(ItemsListActivity list) {
        // Lets the query run and the rows bind before they are read.
        AppHost.settle();
        RecyclerView view = list.findViewById(R.id.item_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView title = view.getChildAt(i).findViewById(R.id.textTitle);
            TextView definition = view.getChildAt(i).findViewById(R.id.textDefinition);
            rows.add(title.getText() + " | " + definition.getText());
        }
        // Fails if the result is longer than the laid-out rows, so every test keeps its results
        // short enough to show at once.
        assertEquals(view.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    private static Pair<String, Bundle> lastEvent(ItemsListActivity list) {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(list).events;
        // Throws when nothing has been logged yet.
        return events.get(events.size() - 1);
    }

    @Test
    public void fullTextSearchOnceThePremiumUserRestarts() {
        ItemsListActivity list = AppHost.launchUntil(ItemsListActivity.class);
        // What BillingRepository stores for a verified purchase (the store stand-in reports none).
        AdsSettings.saveAdOption(list, AdsSettings.AdOption.DISABLE_ADS, true);
        type(list, "insulin");
        // Until a restart unpacks the full text, the match shows the need_restart text instead of
        // its definition.
        assertEquals(List.of("Insulin | " + list.getString(R.string.need_restart)), rows(list));

        // Reopened in the same process (the store is not asked again): the splash unpacks the full-text part.
        list = AppHost.launchUntil(ItemsListActivity.class);
        type(list, "insulin");
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // The title match comes first, followed by an entry that only mentions the word in its
        // definition.
        assertTrue(rows.get(0), rows.get(0).startsWith("Insulin | Insulin is a hormone"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Diabetes | ") && rows.get(1).contains("insulin"));
        TextView name = ((RecyclerView) list.findViewById(R.id.item_list)).getChildAt(0).findViewById(R.id.textTitle);
        // The matched part of the title is coloured by exactly one span.
        assertEquals(1, ((Spanned) name.getText()).getSpans(0, name.length(), ForegroundColorSpan.class).length);
        // The logged term carries the language as a path prefix.
        assertEquals("/en/insulin", lastEvent(list).second.getString("search_term"));

        search(list, "pressure blood");
        rows = rows(list);
        assertEquals(1, rows.size());
        // Words match in any order: "pressure blood" finds "high blood pressure".
        assertTrue(rows.get(0), rows.get(0).startsWith("Hypertension | ") && rows.get(0).contains("high blood pressure"));
    }

    @Test
    public void titleSearchWithoutTheFullTextPartOffersPremium() {
        ItemsListActivity list = AppHost.launchUntil(ItemsListActivity.class);
        type(list, "asp");
        // Without premium only titles are searched, and the definition is replaced by the premium
        // notice.
        assertEquals(List.of("Aspirin | Full-text search is part of Premium."), rows(list));
        assertEquals("search", lastEvent(list).first);
        // The full-text database is never unpacked for a free user.
        assertFalse(list.getDatabasePath("fulltext.db").exists());
    }

    @Test
    public void searchMatchingNothingIsLoggedAsEmpty() {
        ItemsListActivity list = AppHost.launchUntil(ItemsListActivity.class);
        search(list, "zzqx");
        assertEquals(List.of(), rows(list));
        // A search without results is logged under the searchEmpty string as its event name.
        assertEquals(list.getString(R.string.searchEmpty), lastEvent(list).first);
        assertEquals("/en/zzqx", lastEvent(list).second.getString("search_term"));
    }
}
