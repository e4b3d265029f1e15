/*
 * Robolectric tests that open article screens in three ways and check what each one shows and
 * records. The three ways are from the main list's rows, from a link inside an article, and from
 * an intent whose url matches no article. openRow clicks a row title and starts the intent the
 * list fired; show starts an intent through AppHost and lets queued work run. assertArticle
 * compares the toolbar title and the HTML last handed to the fragment's WebView, and history reads
 * the ids stored by the history provider, which AppHost's prepared database backs.
 */
package com.sylerel.medical.app.ui.detailscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.contract.DataContract;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Test
    public void rowsAndLinksOpenTheirArticlesAndEachIsRecordedInHistory() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        // Lets the list bind its rows, since openRow reads them as attached child views.
        AppHost.settle();
        DetailActivity aspirin = openRow(main, 0);
        assertArticle(aspirin, "Aspirin", "<p><b>Aspirin</b> (acetylsalicylic acid) is a medicine");
        ImageView header = aspirin.findViewById(R.id.imageCollapsingTollbar);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(header.getDrawable() instanceof BitmapDrawable);

        WebView web = (WebView) article(aspirin).getView();
        // Calls the page's WebViewClient directly, as a tap on an asset link would; the article
        // answers by starting another DetailActivity, taken from the next started activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/headache");
        assertArticle(show(shadowOf(aspirin).getNextStartedActivity()), "Headache", "<p><b>Headache</b> is pain");

        DetailActivity asthma = openRow(main, 1);
        assertArticle(asthma, "Asthma", "<p><b>Asthma</b> is a long-term disease");
        // Asthma has no header picture, so the collapsing header is hidden instead of holding a
        // bitmap.
        assertEquals(View.GONE, asthma.findViewById(R.id.imageCollapsingTollbar).getVisibility());
        // Aspirin (1), Headache (7) and Asthma (2) were opened in that order, and the provider
        // returns them newest first as 2, 7, 1.
        assertEquals(Arrays.asList(2, 7, 1), history(main));
    }

    @Test
    public void anUnknownUrlShowsAnEmptyArticle() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        // With a url that matches no article the title falls back to the app name and the body is
        // empty, so the closing body tag follows straight after a tag's end.
        DetailActivity missing = show(new Intent(main, DetailActivity.class).putExtra("url", "no-such-article"));
        assertArticle(missing, main.getString(R.string.app_name), "></body>");
        assertEquals(View.GONE, missing.findViewById(R.id.imageCollapsingTollbar).getVisibility());
        // A missing article writes no history row.
        assertEquals(new ArrayList<Integer>(), history(main));
    }

    private static DetailActivity openRow(ItemsListActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.item_list);
        // getChildAt counts attached views, so row equals the adapter position only while the list
        // sits at its top.
        list.getChildAt(row).findViewById(R.id.textTitle).performClick();
        return show(shadowOf(main).getNextStartedActivity());
    }

    private static DetailActivity show(Intent intent) {
        DetailActivity detail = (DetailActivity) AppHost.start(intent);
        AppHost.settle();
        return detail;
    }

    private static DetailFragment article(DetailActivity detail) {
        return (DetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    private static void assertArticle(DetailActivity detail, String title, String text) {
        assertEquals(title, ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        // The fragment hands its page over through loadDataWithBaseURL; the shadow keeps the last
        // call's data.
        String html = shadowOf((WebView) article(detail).getView()).getLastLoadDataWithBaseURL().data;
        // Passing the HTML as the message prints the whole page when the expected text is absent.
        assertTrue(html, html.contains(text));
    }

    private static List<Integer> history(Context context) {
        List<Integer> ids = new ArrayList<>();
        // The cursor closes with the try block; column 0 is read as the item id of each history
        // row.
        try (Cursor c = context.getContentResolver().query(DataContract.HistoryColumns.HISTORY_URI, null, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        return ids;
    }
}
