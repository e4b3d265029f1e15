/*
 * A Robolectric test of the picture gallery, which a tap on an article's header image opens or
 * which is started directly with an item_id extra. It counts the ViewPager's pages, reads each
 * attached page's caption, source and bitmap, and checks that an item without pictures gives an
 * empty pager. Last it closes and deletes the dictionary database, and the gallery still opens
 * with no pages. show starts an intent through AppHost and lets it settle before views are read.
 */
package com.sylerel.medical.app.ui.galleryscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.database.AppDatabase;
import com.sylerel.medical.app.ui.detailscreen.DetailActivity;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Test
    public void theHeaderImageOpensOnePagePerImageOfTheItem() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        // item_id 1 opens the Aspirin article without going through the list.
        Activity aspirin = show(new Intent(main, DetailActivity.class).putExtra("item_id", 1));
        aspirin.findViewById(R.id.imageCollapsingTollbar).performClick();
        ViewPager pager = show(shadowOf(aspirin).getNextStartedActivity()).findViewById(R.id.container);
        // Item 1 has two pictures; with ViewPager's default off-screen limit of one, both pages
        // are attached, so the loop below sees them all.
        assertEquals(2, pager.getAdapter().getCount());
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            pages.add(((TextView) page.findViewById(R.id.gallery_description_text)).getText() + " | "
                    + ((TextView) page.findViewById(R.id.gallery_source)).getText());
            assertTrue(((ImageView) page.findViewById(R.id.imgDisplay)).getDrawable() instanceof BitmapDrawable);
        }
        assertEquals(Arrays.asList(
                "Aspirin tablets (sample image 1 of 2) | https://images.example.org/aspirin-tablets.png",
                "Aspirin pack (sample image 2 of 2) | https://images.example.org/aspirin-pack.png"), pages);

        // Item 2 has no pictures, so the adapter reports 0 and the pager creates no page views.
        ViewPager none = show(new Intent(main, GalleryActivity.class).putExtra("item_id", 2)).findViewById(R.id.container);
        assertEquals(0, none.getAdapter().getCount());
        assertEquals(0, none.getChildCount());

        // With the database gone the images query gives no cursor, and the gallery opens empty.
        AppDatabase.getDatabase(main).close();
        // delete returns true only when the file existed, so this also confirms where the
        // dictionary lives.
        assertTrue(main.getDatabasePath("dictionary.db").delete());
        ViewPager gone = show(new Intent(main, GalleryActivity.class).putExtra("item_id", 1)).findViewById(R.id.container);
        assertEquals(0, gone.getAdapter().getCount());
    }

    private static Activity show(Intent intent) {
        Activity activity = AppHost.start(intent);
        AppHost.settle();
        return activity;
    }
}
