/*
 * Works with the favourite and history content providers once a normal launch has created them and
 * unpacked the data.
 */
package com.sylerel.medical.app.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.sylerel.medical.app.AppConfig;
import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.data.contract.DataContract;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefContentProviderTest {

    @Test
    public void favouriteOfAMissingIdChangesNoRow() {
        ContentResolver resolver = AppHost.launchUntil(ItemsListActivity.class).getContentResolver();
        Uri missing = ContentUris.withAppendedId(DataContract.FavoriteColumns.FAVORITE_URI, 999);
        // Insert gives back the same URI even when no row has that id.
        assertEquals(missing, resolver.insert(missing, null));
        try (Cursor flag = resolver.query(missing, null, null, null, null)) {
            // No row means the missing id has no favourite flag.
            assertFalse(flag.moveToFirst());
        }
        assertEquals(0, resolver.delete(missing, null, null));
    }

    @Test
    public void historyListsTheNewestUpToTheLimit() {
        ContentResolver resolver = AppHost.launchUntil(ItemsListActivity.class).getContentResolver();
        // Ids 1 to historyLimit + 2 go in oldest first, two more than the history keeps.
        for (int id = 1; id <= AppConfig.historyLimit + 2; id++) {
            resolver.insert(ContentUris.withAppendedId(DataContract.HistoryColumns.HISTORY_ITEM_URI, id), null);
        }
        // Inserting 5 again makes it the newest entry rather than adding a duplicate.
        resolver.insert(ContentUris.withAppendedId(DataContract.HistoryColumns.HISTORY_ITEM_URI, 5), null);
        try (Cursor history = resolver.query(DataContract.HistoryColumns.HISTORY_URI, null, null, null, null)) {
            // Were the limit 10, ids 1 to 12 and then 5 give 5, 12, 11, …, capped at 10 rows.
            assertEquals(AppConfig.historyLimit, history.getCount());
            history.moveToFirst();
            assertEquals(5, history.getInt(0));
            history.moveToNext();
            assertEquals(AppConfig.historyLimit + 2, history.getInt(0));
        }
    }
}
