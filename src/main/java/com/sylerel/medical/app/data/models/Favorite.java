/*
 * Toggles an item's favourite state through the content provider: it reads the row at the item's
 * favourite uri, then inserts or deletes at that same uri.
 */
package com.sylerel.medical.app.data.models;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sylerel.medical.app.data.contract.DataContract;

public final class Favorite {

    /** Flips the item's favourite flag through the provider; true when it is now a favourite. */
    public static boolean toggelFavarite(Context context, int id) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(DataContract.FavoriteColumns.FAVORITE_URI, id);
        boolean add = true;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A null or empty cursor leaves add true; otherwise a zero in the first column means
            // the item is not yet a favourite.
            if (cursor != null && cursor.moveToFirst()) add = cursor.getInt(0) == 0;
        }
        if (add) resolver.insert(uri, null);
        else resolver.delete(uri, null, null);
        return add;
    }
}
