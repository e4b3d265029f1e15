/*
 * Checks Detail objects read from the unpacked dictionary database: one for an existing entry, one
 * for an id that is not in it.
 */
package com.sylerel.medical.app.data.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.data.unzip.UnzipAndCopyDatabaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private Application context;

    @Before
    public void unpackTheDictionary() {
        context = AppHost.boot();
        // startUnzip only records a service start; the next line runs that service so the database
        // exists before each test.
        UnzipAndCopyDatabaseService.startUnzip(context, false);
        AppHost.runService(shadowOf(context).getNextStartedService());
    }

    @Test
    public void definitionAndKeywordsAreCutFromOneBlock() {
        // Id 1 is the Aspirin entry, whose definition and keywords come from one stored block.
        Detail detail = new Detail(context, 1, true);
        assertEquals("Aspirin", detail.name);
        // The definition is the failure message, so a mismatch prints the whole text.
        assertTrue(detail.definition, detail.definition.startsWith("<p><b>Aspirin</b> (acetylsalicylic acid)")
                && detail.definition.endsWith("and <a href=\"fever\">fever</a>.</p>"));
        assertEquals("aspirin, acetylsalicylic acid, analgesic, antipyretic", detail.keywords);
    }

    @Test
    public void aMissingIdGivesAnEmptyDetail() {
        Bundle arguments = new Bundle();
        // 999 matches no entry.
        arguments.putInt("item_id", 999);
        Detail detail = new Detail(context, arguments);
        assertEquals(0, detail.id);
        // Joining the four fields checks they are all empty at once; a null among them would join
        // as "null" and fail too.
        assertEquals("", detail.name + detail.definition + detail.keywords + detail.error);
        assertNull(detail.getImageUrl(context));
    }
}
