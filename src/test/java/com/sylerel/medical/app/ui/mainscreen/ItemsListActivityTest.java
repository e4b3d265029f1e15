/*
 * Robolectric tests of the main list: browsing, the side letter index, the favourite stars,
 * history and its clearing, and the navigation drawer. The static helpers drawerItem, rows and
 * confirm are shared with MenuScreensTest. Every helper reads views through the RecyclerView's
 * attached children, so positions mean the rows laid out from the top, and each action is followed
 * by idling the main looper so posted work runs before the next check. The tests also use the
 * shared history provider, ad state (AdManager) and StaticData.lang, which change what the list
 * loads.
 */
package com.sylerel.medical.app.ui.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.ads.AdManager;
import com.sylerel.medical.app.data.contract.DataContract;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.ui.mainscreen.widgets.ContactSectionIndexer;
import com.sylerel.medical.app.ui.mainscreen.widgets.CursorBinderAdapter;
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemsListActivityTest {

    /** Without premium: 0 main, 1 Favourites, 2 History, 4 Settings, 6 Our apps, 7 Disable ads, 9 e-mail, 10 About. */
    static void drawerItem(Activity main, int position) {
        ((DrawerLayout) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view)).getChildAt(position).performClick();
        // Settling lets the chosen mode reload the list before the caller reads it.
        AppHost.settle();
    }

    static List<String> rows(Activity main) {
        List<String> names = new ArrayList<>();
        // Only laid-out rows are named, so a list taller than the screen gives its first visible
        // rows only.
        for (int i = 0; i < list(main).getChildCount(); i++) names.add(name(list(main).getChildAt(i)));
        return names;
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.item_list);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.textTitle)).getText().toString();
    }

    private static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static void tapIndex(Activity main, int section, int sections) {
        touchIndex(main, MotionEvent.ACTION_DOWN, section, sections);
        touchIndex(main, MotionEvent.ACTION_UP, section, sections);
        AppHost.settle();
    }

    private static void touchIndex(Activity main, int action, int section, int sections) {
        View index = main.findViewById(R.id.side_index);
        // Aims at the middle of the section's band: with a height of 1100 and 11 sections the band
        // is 1100 / 11 = 100 pixels (integer division), so section 5 is hit at 100 × 5.5 = 550.
        float y = index.getHeight() / sections * (section + 0.5f);
        // A fixed x of 5 keeps the touch inside the index strip; event times of 0 are enough for
        // the index's handler.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
    }

    private static void star(Activity main, int row) {
        // Taps the row's star image, which toggles the row's favourite state and shows a toast.
        list(main).getChildAt(row).findViewById(R.id.imageViewTitleList).performClick();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseShowsTitlesAndTheSideIndexJumpsToALetter() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        AppHost.settle();
        // The English dictionary has 13 entries, all bound by the adapter.
        assertEquals(13, list(main).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Aspirin", "Asthma", "Bronchitis"), rows(main).subList(0, 3));
        List<Object> sections = Arrays.asList(((CursorBinderAdapter) list(main).getAdapter()).getSections());
        // "#" comes first and the rest are the initial letters that occur in the dictionary, so
        // the index has 11 sections.
        assertEquals(Arrays.asList("#", "A", "B", "C", "D", "F", "H", "I", "M", "P", "V"), sections);

        tapIndex(main, sections.indexOf("F"), sections.size());
        int first = ((LinearLayoutManager) list(main).getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // A tap on F scrolls so that Fever, the first F entry, is the first fully visible row.
        assertEquals("Fever", name(list(main).findViewHolderForAdapterPosition(first).itemView));

        // A letter touched again before the last popup's 800 ms delay ends keeps its popup up.
        touchIndex(main, MotionEvent.ACTION_DOWN, sections.indexOf("H"), sections.size());
        touchIndex(main, MotionEvent.ACTION_UP, sections.indexOf("H"), sections.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touchIndex(main, MotionEvent.ACTION_DOWN, sections.indexOf("I"), sections.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        touchIndex(main, MotionEvent.ACTION_UP, sections.indexOf("I"), sections.size());

        ContactSectionIndexer indexer = ((CursorBinderAdapter) list(main).getAdapter()).getAlphabetIndexer();
        // The indexer maps in both directions: F's section starts at the row now first visible,
        // and the last section, V, starts at position 12, the last of the 13 rows.
        assertEquals(first, indexer.getPositionForSection(sections.indexOf("F")));
        assertEquals(12, indexer.getPositionForSection(sections.size() - 1));
        assertEquals(sections.indexOf("F"), indexer.getSectionForPosition(first));
        assertEquals(sections.size() - 1, indexer.getSectionForPosition(12));

        tapIndex(main, 0, sections.size());
        // Section 0, "#", expands the search action instead of scrolling.
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_search).isActionViewExpanded());

        // The dictionary has no letter rows for German: the index is empty and a touch on it is ignored.
        StaticData.lang = "de";
        ContactSectionIndexer none = new ContactSectionIndexer();
        // With no letters loaded, a letter lookup and a section lookup both fall back to position
        // 0.
        assertEquals(0, none.getPositionForLetter("a"));
        assertEquals(0, none.getPositionForSection(1));
        Activity german = AppHost.start(new Intent(main, ItemsListActivity.class));
        AppHost.settle();
        // The empty index still consumes the touch (returns true) rather than failing.
        assertTrue(german.findViewById(R.id.side_index).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void starredRowsMakeTheFavouritesList() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        AppHost.settle();
        star(main, 1);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // Rows 1 and 3 end up starred, while row 5 is starred and unstarred again, showing the
        // removal toast.
        star(main, 3);
        star(main, 5);
        star(main, 5);
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        ((CursorBinderAdapter.ViewHolderType0) list(main).getChildViewHolder(list(main).getChildAt(0))).getTitle().setId(0);
        // After its title view's id is set to 0, row 0's star adds no toast: the count below stays
        // at the four from rows 1, 3, 5 and 5.
        star(main, 0);
        // A row whose title has not loaded yet ignores taps.
        CursorBinderAdapter.ViewHolderType0 fresh = (CursorBinderAdapter.ViewHolderType0) list(main).getAdapter().onCreateViewHolder(list(main), 0);
        fresh.getTitleView().performClick();
        fresh.getPreviewView().performClick();
        fresh.getFavoriteView().performClick();
        // None of the taps on the unbound holder started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(4, ShadowToast.shownToastCount());

        drawerItem(main, 1);
        assertEquals("Favorites", title(main));
        // Rows 1 and 3 of the main list, Asthma and Cholesterol, are the favourites left.
        assertEquals(Arrays.asList("Asthma", "Cholesterol"), rows(main));
    }

    @Test
    public void openedArticlesMakeTheHistoryUntilItIsCleared() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        AppHost.settle();
        // Rows 2 and 4 are Bronchitis and Diabetes; each article is started and finished at once,
        // so the main list resumes between them.
        for (int row : new int[]{2, 4}) {
            list(main).getChildAt(row).findViewById(R.id.textTitle).performClick();
            AppHost.start(shadowOf(main).getNextStartedActivity()).finish();
            AppHost.settle();
        }
        drawerItem(main, 2);
        assertEquals("History", title(main));
        // History lists the last opened article first.
        assertEquals(Arrays.asList("Diabetes", "Bronchitis"), rows(main));

        // With no rewarded ad networks, confirming the clear only shows a toast, and both history
        // rows stay.
        AdManager.getInstance().rules.adsNetworksRewarded = Collections.emptyList();
        shadowOf(main).clickMenuItem(R.id.clear_history);
        confirm();
        assertEquals(main.getString(R.string.not_showing_rewarded_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(main).size());

        // After reset the clear needs two confirmations before the list and the provider are
        // emptied.
        AdManager.getInstance().reset();
        shadowOf(main).clickMenuItem(R.id.clear_history);
        confirm();
        confirm();
        assertEquals(0, list(main).getAdapter().getItemCount());
        try (Cursor history = main.getContentResolver().query(DataContract.HistoryColumns.HISTORY_URI, null, null, null, null)) {
            assertEquals(0, history.getCount());
        }
    }

    @Test
    public void drawerSwitchesModesAndOffersTheAdFreeItems() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        drawerItem(main, 1);
        // The side index is hidden outside the main mode and shown again when item 0 brings the
        // main list back.
        assertEquals(View.GONE, main.findViewById(R.id.side_index).getVisibility());
        drawerItem(main, 0);
        assertEquals("Medical Reference", title(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.side_index).getVisibility());

        // Item 6 starts a view intent whose data is a web page address.
        drawerItem(main, 6);
        assertEquals("https://publisher.example/PrivacyPolicy.html", shadowOf(main).getNextStartedActivity().getDataString());
        drawerItem(main, 7);
        // Item 7, Disable ads, opens the premium purchase screen.
        assertEquals(PremiumBayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
