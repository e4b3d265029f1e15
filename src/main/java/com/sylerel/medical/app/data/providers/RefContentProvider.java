/*
 * Exposes a SQLite dictionary through Android's ContentProvider interface. URIs are matched to
 * integer codes, and each code selects either a fixed SQL statement or a helper on AppDatabase.
 * onCreate obtains the shared AppDatabase, and every query, insert and delete calls ensureOpen
 * before touching database.db. Reads return cursors for entry lists, single entries, article
 * blocks, images, favorites and history. Writes only set or clear the is_favorites flag or add
 * history entries.
 */
package com.sylerel.medical.app.data.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.sylerel.medical.app.AppConfig;
import com.sylerel.medical.app.util.LanguageCodes;
import com.sylerel.medical.app.util.SearchQueryBuilder;
import com.sylerel.medical.app.data.contract.DataContract;
import com.sylerel.medical.app.data.database.AppDatabase;
import com.sylerel.medical.app.data.models.StaticData;

import java.util.Locale;

public class RefContentProvider extends ContentProvider {

    /**
     * Assigned in onCreate and shared by all calls; its db handle is used directly for raw queries
     * and updates.
     */
    AppDatabase database;

    /**
     * The codes returned here are all that getType, query, insert and delete switch on, so a new
     * path needs an addURI line and a case in each method that should handle it; unmatched URIs
     * yield NO_MATCH.
     */
    private static final UriMatcher uriMatcher;
    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The * wildcard matches one path segment of any text, so detail/abc still matches code 2
        // and only fails later in Integer.parseInt.
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "titles", 1);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "detail/*", 2);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "title/*", 10);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "detail_by_url/*", 6);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "search", 3);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "favorites", 4);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "favorite/*", 5);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "history", 7);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "history_iem/*", 8);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "block_content/*", 9);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "base_image4item/*", 11);
        uriMatcher.addURI("com.soft24hours.dictionaries.dictionary2.base", "list_images4item/*", 12);
    }

    @Override
    public boolean onCreate() {
        database = AppDatabase.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {

        // Codes 1, 3, 4, 7 and 12 report a dir type and the rest an item type; an unmatched URI
        // throws here, while query, insert and delete fall back to null or 0.
        switch(uriMatcher.match(uri)){
            case 1: //all
            case 3: //search
            case 4: //favorites
            case 7: //history
            case 12: //imagesforarticle
                return "vnd.android.cursor.dir/titles";
            case 2: // item
            case 5: //favorite
            case 6: // itembyurl
            case 8: //history item
            case 9: // article block text
            case 10: //item title
            case 11: //first image for item
                return "vnd.android.cursor.item/detail";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        try {
            int id;
            String query = "";
            Boolean favorites;
            // Runs inside the try, so a failure to open is logged and becomes a null cursor.
            database.ensureOpen();

            switch (uriMatcher.match(uri)) {
                case 1:
                case 4:
                    // Only the exact string "true" selects favorites; a missing parameter or
                    // "TRUE" passes false.
                    favorites = "true".equals(uri.getQueryParameter("favorites"));
                    return database.queryFavorites(favorites);
                case 2:
                    // A non-numeric segment throws NumberFormatException, caught below as a null
                    // cursor; since id is an int, detail/42 yields exactly WHERE _id=42.
                    id = Integer.parseInt(uri.getLastPathSegment());
                    query = String.format("SELECT  %s, %s, %s, %s, %s, %s FROM %s WHERE %s=%s", "_id", "Name", "Ref", "is_favorites", "Url", "KwRef", "dictionary", "_id", id);
                    return database.db.query(query);
                case 6:
                    String url = uri.getLastPathSegment();
                    // escape quotes so the path segment cannot break out of the SQL string literal
                    if (url != null) url = url.replace("'", "''");
                    // The language filter comes from StaticData.lang, so a matching Url stored
                    // under another language is not returned.
                    query = String.format("SELECT  %s, %s, %s, %s, %s, %s FROM %s WHERE Lang = %s AND %s='%s'", "_id", "Name", "Ref", "is_favorites", "Url", "KwRef", "dictionary", LanguageCodes.getCode(StaticData.lang), "Url", url);
                    return database.db.query(query);
                case 10:
                    id = Integer.parseInt(uri.getLastPathSegment());
                    // Joins on dictionary._id equal to urlimage._id minus AppConfig.imageFilter,
                    // whose string form goes straight into the SQL, with an empty string filling
                    // the slot before WHERE.
                    query = String.format("SELECT  %s.%s, %s, %s, %s FROM %s  LEFT JOIN %s ON %s.%s=(%s.%s-%s) %s WHERE %s.%s=%s", "dictionary", "_id", "Name", "is_favorites", "urlSmall", "dictionary", "urlimage", "dictionary", "_id", "urlimage", "_id", AppConfig.imageFilter.toString(), "", "dictionary", "_id", id);
                    return database.db.query(query);
                case 9:
                    id = Integer.parseInt(uri.getLastPathSegment());
                    query = "SELECT  Content FROM blocks WHERE _id=" + id;
                    return database.db.query(query);
                case 3:
                    String filter = uri.getQueryParameter("filter");
                    return database.search(filter);
                case 5:
                    id = Integer.parseInt(uri.getLastPathSegment());
                    // The default keeps the SQL valid when no columns are passed: favorite/7 gives
                    // SELECT "is_favorites" FROM dictionary WHERE _id=7.
                    if (projection==null || projection.length == 0) projection = new String[]{"is_favorites"};
                    query = String.format("SELECT %s FROM %s WHERE %s=%s ORDER BY %s", quoteColumns(projection), "dictionary", "_id", id, "Name");
                    return database.db.query(query);
                case 7:
                    // Locale.US keeps %d in ASCII digits; rows come newest first by history._id,
                    // capped at AppConfig.historyLimit.
                    query = String.format(Locale.US, "SELECT %s.%s FROM %s INNER JOIN %s ON %s.%s=%s WHERE Lang = %s ORDER BY %s.%s DESC  LIMIT %d", "dictionary", "_id", "history", "dictionary", "dictionary", "_id", "itemId", LanguageCodes.getCode(StaticData.lang), "history", "_id", AppConfig.historyLimit);
                    if (database.db==null) return null;
                    return database.db.query(query);
                case 11:
                    id = Integer.parseInt(uri.getLastPathSegment());
                    query = String.format("SELECT  %s, %s, %s, %s FROM %s WHERE %s=%s LIMIT 1", "_id", "urlFull", "urlSmall", "urlDescription", "urlimage", "_id", id);
                    return database.db.query(query);
                case 12:
                    id = Integer.parseInt(uri.getLastPathSegment());
                    query = String.format("SELECT  %s, %s, %s, %s FROM %s WHERE %s=%s", "_id", "urlFull", "urlSmall", "urlDescription", "urlimage", "_id", id);
                    return database.db.query(query);
                default:

                    return null;
            }
        }catch (Exception ex){
            // Bad ids, SQL errors and any other exception in query are logged with the URI and
            // returned as a null cursor.
            Log.e("RefContentProvider", "query uri" + uri.toString(), ex);
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        // Unlike query there is no try/catch, so a non-numeric id or database error reaches the
        // caller.
        database.ensureOpen();
        switch (uriMatcher.match(uri)) {
            // Sets the flag on the existing dictionary row rather than inserting one, ignoring
            // contentValues, and returns FAVORITE_URI with the id appended.
            case 5:
                int id = Integer.parseInt(uri.getLastPathSegment());
                String whereClause = "_id=" + id;
                ContentValues values = new ContentValues();
                values.put("is_favorites", 1);
                database.db.update("dictionary", values, whereClause, null);
                return ContentUris.withAppendedId(DataContract.FavoriteColumns.FAVORITE_URI, id);
            case 8:
                id = Integer.parseInt(uri.getLastPathSegment());
                // The Uri from AppDatabase.addToHistory is returned unchanged.
                return database.addToHistory(id);
            default:
                return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        database.ensureOpen();
        // Clears is_favorites instead of deleting the row and returns the update count, 0 for an
        // unknown id; selection arguments are ignored.
        switch (uriMatcher.match(uri)) {
            case 5:
                int id = Integer.parseInt(uri.getLastPathSegment());
                String whereClause = "_id=" + id;
                ContentValues values = new ContentValues();
                values.put("is_favorites", 0);
                return database.db.update("dictionary", values, whereClause, null);
            default:
                return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are not handled; callers always get 0 rows affected.
        return 0;
    }

    /**
     * Wraps each name in double quotes so SQLite reads it as an identifier, doubling embedded
     * quotes: a"b becomes "a""b". The results go to SearchQueryBuilder.join with a comma-space
     * separator.
     */
    private static String quoteColumns(String[] columns) {
        String[] quoted = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            quoted[i] = "\"" + columns[i].replace("\"", "\"\"") + "\"";
        }
        return SearchQueryBuilder.join(quoted, ", ");
    }


}
