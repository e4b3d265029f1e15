/*
 * Keeps one app-wide handle on the dictionary database, which is built from two zipped assets.
 * Unpacking runs in order. populate writes dictionary.db unless it already has titles and reports
 * progress up to 50. copyDatabase then writes or deletes fulltext.db and reports up to 100, and
 * checkDatabase proves the result is readable. ensureOpen opens the file lazily before every query
 * and attaches fulltext.db when it exists. withFulltextSearch must be set before copyDatabase and
 * checkDatabase.
 */
package com.sylerel.medical.app.data.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.contract.DataContract;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.data.unzip.UnzipProgressListener;
import com.sylerel.medical.app.util.LanguageCodes;
import com.sylerel.medical.app.util.SearchQueryBuilder;
import com.sylerel.medical.app.utils.text.TextNormalizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.requery.android.database.sqlite.SQLiteDatabase;

/**
 * The dictionary database, unpacked from the assets db/dictionary.zip (titles, articles, images,
 * letters, favourites, history) and db/fulltext.zip (the FTS5 table "fts", attached when present).
 * db is null until the dictionary file exists.
 */
public class AppDatabase {

    private static AppDatabase instance;

    private final Context context;
    private final File dbFile;
    private final File ftsFile;
    public SQLiteDatabase db;
    public boolean withFulltextSearch;
    private boolean fulltext;

    private AppDatabase(Context context) {
        this.context = context;
        dbFile = context.getDatabasePath("dictionary.db");
        ftsFile = context.getDatabasePath("fulltext.db");
    }

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) instance = new AppDatabase(context.getApplicationContext());
        return instance;
    }

    public static AppDatabase getDatabase(Context context) {
        return getInstance(context);
    }

    public void initialize() {
        ensureOpen();
    }

    public synchronized void ensureOpen() {
        if ((db == null || !db.isOpen()) && dbFile.exists()) {
            db = SQLiteDatabase.openDatabase(dbFile.getPath());
            // fulltext is recomputed only when the file is opened, which is why copyDatabase
            // closes the handle before changing fulltext.db.
            fulltext = ftsFile.exists();
            // Tables of the attached file, such as fts, are then found by name on the same
            // connection.
            if (fulltext) db.execSQL("ATTACH DATABASE ? AS fulltext", new Object[]{ftsFile.getPath()});
        }
    }

    public synchronized void close() {
        if (db != null) db.close();
        db = null;
    }

    /** Unpacks the dictionary unless a readable one is there already, keeping favourites and history. */
    public synchronized void populate(UnzipProgressListener listener) throws IOException {
        String step = context.getString(R.string.unpack_step_dictionary);
        if (!hasDictionary()) {
            close();
            unzipAsset("db/dictionary.zip", dbFile, step, 0, 50, listener);
        }
        // 50 is reported whether or not unpacking was needed, so progress reaches the midpoint
        // either way.
        listener.onProgress(step, 50);
    }

    /** Unpacks the full-text part when withFulltextSearch, and removes it otherwise. */
    public synchronized void copyDatabase(UnzipProgressListener listener) throws IOException {
        String step = context.getString(R.string.unpack_step_fulltext);
        close();
        if (withFulltextSearch) unzipAsset("db/fulltext.zip", ftsFile, step, 50, 100, listener);
        else ftsFile.delete();
        listener.onProgress(step, 100);
    }

    /** Throws SQLiteException unless the dictionary (and the full-text part when asked for) can be read. */
    public synchronized boolean checkDatabase() {
        ensureOpen();
        if (db == null) throw new SQLiteException("no database file");
        if (count("dictionary") == 0 || count("letters") == 0) throw new SQLiteException("empty dictionary");
        if (withFulltextSearch && (!fulltext || count("fts") == 0)) throw new SQLiteException("no full-text index");
        return true;
    }

    /** Title ids of the current language ordered by name, the order the letter positions count in. */
    public synchronized Cursor queryFavorites(boolean favorites) {
        ensureOpen();
        // With favorites false the query lists every title of the language; the parameter takes
        // the language code, so only that language's rows come back.
        return db.query("SELECT _id FROM dictionary WHERE Lang = ?" + (favorites ? " AND is_favorites = 1" : "")
                + " ORDER BY Name", new Object[]{LanguageCodes.getCode(StaticData.lang)});
    }

    /**
     * Rows of _id, Name, Definition. A title search leaves Definition empty, which the list shows
     * as the full-text search offer.
     */
    public synchronized Cursor search(String filter) {
        ensureOpen();
        if (fulltext) {
            String query = SearchQueryBuilder.buildSearchQuery(filter, LanguageCodes.getLangId(StaticData.lang));
            // When the builder returns an empty query, the title search below runs instead.
            if (!query.isEmpty()) return db.query(query);
        }
        // The filter matches anywhere in the name: "card" finds "Pericarditis" as well as
        // "Cardiology".
        return db.query("SELECT _id, Name, '' AS Definition FROM dictionary WHERE Lang = ? AND Name LIKE ? ORDER BY Name",
                new Object[]{LanguageCodes.getCode(StaticData.lang), "%" + filter + "%"});
    }

    /** Records the item as the newest history entry, once. */
    public synchronized Uri addToHistory(int id) {
        ensureOpen();
        // Deleting any earlier row for the item first keeps one history row per item, and the
        // insert then gives it a fresh row.
        db.delete("history", "itemId = ?", new String[]{String.valueOf(id)});
        ContentValues values = new ContentValues();
        values.put("itemId", id);
        db.insert("history", null, values);
        return ContentUris.withAppendedId(DataContract.HistoryColumns.HISTORY_ITEM_URI, id);
    }

    /** Empties the history. */
    public synchronized void clearAllData() {
        ensureOpen();
        db.delete("history", null, null);
    }

    public synchronized Cursor getLetterIndex() {
        ensureOpen();
        return db.query("SELECT Lang, Letter, Position FROM letters ORDER BY Lang, Position");
    }

    private boolean hasDictionary() {
        try {
            ensureOpen();
            // An SQLiteException from opening or counting, as for a damaged or half-written file,
            // makes this false, so populate unpacks again.
            return db != null && count("dictionary") > 0;
        } catch (SQLiteException e) {
            return false;
        }
    }

    private int count(String table) {
        try (Cursor cursor = db.query("SELECT count(*) FROM " + table)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Writes the asset's single zip entry to target through a temporary file, reporting from..to. */
    private void unzipAsset(String asset, File target, String step, int from, int to, UnzipProgressListener listener) throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        target.getParentFile().mkdirs();
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(asset));
             OutputStream out = new FileOutputStream(tmp)) {
            ZipEntry entry = zip.getNextEntry();
            // Only the first entry of the archive is unpacked; an archive without entries is an
            // error.
            if (entry == null) throw new IOException("empty archive " + asset);
            // getSize is -1 when the entry's size is not known in advance. The floor of 1 then
            // makes the first chunk report the end of the range, so a range from 0 to 50 jumps
            // straight to 50.
            long size = Math.max(entry.getSize(), 1), done = 0;
            // Starting at -10 makes the first computed progress, such as 0, differ in its tens and
            // be reported; after that, progress is reported only when its tens digit changes.
            int reported = -10;
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = zip.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                // With from 50, to 100, size 1000 and 400 bytes done, progress is 50 + 50 * 400 /
                // 1000 = 70; min caps it at to if the entry runs longer than declared.
                int progress = from + (int) ((to - from) * Math.min(done, size) / size);
                if (progress / 10 != reported / 10) {
                    reported = progress;
                    listener.onProgress(step, progress);
                }
            }
        }
        // The target is replaced only after the whole entry has been written; an earlier failure
        // leaves the old target in place and only the .tmp file behind.
        if (!tmp.renameTo(target)) throw new IOException("cannot write " + target);
    }
}
