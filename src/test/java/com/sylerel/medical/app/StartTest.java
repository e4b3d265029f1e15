/*
 * Smoke test of a cold start through the launcher, checking the bundled dictionary and the main
 * list together.
 */
package com.sylerel.medical.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherUnpacksTheDictionaryAndShowsItsTitles() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        // The database file only exists if the launch really unpacked the dictionary.
        assertTrue(main.getDatabasePath("dictionary.db").exists());
        RecyclerView list = main.findViewById(R.id.item_list);
        // The adapter count covers every item, including rows not laid out; 13 is the number of
        // titles in the bundled dictionary.
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
