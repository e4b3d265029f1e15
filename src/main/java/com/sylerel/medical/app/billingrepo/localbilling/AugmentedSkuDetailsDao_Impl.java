/*
 * Implements the sku details DAO over Room with hand-built statements: an insertion adapter that
 * binds all seven columns into INSERT OR REPLACE, a shared UPDATE for canPurchase, a one-row
 * SELECT by sku and a LiveData over the whole table. Every cursor and pooled query is closed or
 * released in a finally block, and each write runs inside a database transaction. readRow maps a
 * cursor row back to an entity for both reads.
 */
package com.sylerel.medical.app.billingrepo.localbilling;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.j;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access to AugmentedSkuDetails, one row per sku. canPurchase is stored as the integer 0 or 1.
 */
public final class AugmentedSkuDetailsDao_Impl implements AugmentedSkuDetailsDao {
    final RoomDatabase __db;
    private final EntityInsertionAdapter<AugmentedSkuDetails> __insertionAdapterOfAugmentedSkuDetails;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCanPurchase;

    public AugmentedSkuDetailsDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // INSERT OR REPLACE makes a second insert with the same sku overwrite the whole row,
        // canPurchase included.
        this.__insertionAdapterOfAugmentedSkuDetails = new EntityInsertionAdapter<AugmentedSkuDetails>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public final void bind(SupportSQLiteStatement statement, AugmentedSkuDetails details) {
                // Parameters are bound 1 to 7 in the column order of the INSERT below; a true
                // canPurchase becomes 1.
                statement.bindLong(1, details.canPurchase ? 1L : 0L);
                // sku is the non-null primary key and is bound directly.
                statement.bindString(2, details.sku);
                bindNullable(statement, 3, details.type);
                bindNullable(statement, 4, details.price);
                bindNullable(statement, 5, details.title);
                bindNullable(statement, 6, details.description);
                bindNullable(statement, 7, details.originalJson);
            }

            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfUpdateCanPurchase = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                return "UPDATE AugmentedSkuDetails SET canPurchase = ? WHERE sku = ?";
            }
        };
    }

    /**
     * A null column value is bound with bindNull, so the row stores SQL NULL and readRow gives
     * null back.
     */
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * The read and the write share one transaction, so a concurrent updateCanPurchase is not lost.
     */
    @Override // com.sylerel.medical.app.billingrepo.localbilling.AugmentedSkuDetailsDao
    public final void insertOrUpdate(j skuDetails) {
        // This is Room's check that a blocking call is not being made inside a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The nested getProduct runs on this thread, so it reads inside the transaction just
            // opened.
            AugmentedSkuDetails current = getProduct(skuDetails.getSku());
            // A new sku starts purchasable, and an existing row keeps its flag: a row with
            // canPurchase false stays false when the store sends fresh details.
            boolean canPurchase = current == null || current.canPurchase;
            this.__insertionAdapterOfAugmentedSkuDetails.insert(new AugmentedSkuDetails(canPurchase,
                    skuDetails.getSku(), skuDetails.getType(), skuDetails.getPrice(), skuDetails.getTitle(),
                    skuDetails.getDescription(), skuDetails.getOriginalJson()));
            // Without setTransactionSuccessful, endTransaction rolls the insert back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.AugmentedSkuDetailsDao
    public final void updateCanPurchase(String sku, boolean canPurchase) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement comes from a pool and must be released, which the finally block
        // does even when the update throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateCanPurchase.acquire();
        acquire.bindLong(1, canPurchase ? 1L : 0L);
        acquire.bindString(2, sku);
        this.__db.beginTransaction();
        try {
            // Updating an sku that has no row changes nothing and raises no error.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateCanPurchase.release(acquire);
        }
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.AugmentedSkuDetailsDao
    public final AugmentedSkuDetails getProduct(String sku) {
        // The second argument is the number of bind parameters the query has.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails WHERE sku = ?", 1);
        acquire.bindString(1, sku);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Only the first row is read; sku is the primary key, so there is at most one.
            return query.moveToFirst() ? readRow(query) : null;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.AugmentedSkuDetailsDao
    public final LiveData<List<AugmentedSkuDetails>> getProducts() {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails", 0);
        // Room reruns the Callable whenever the AugmentedSkuDetails table changes and posts the
        // new list to observers; false means the Callable does not run inside a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
            @Override // java.util.concurrent.Callable
            public final List<AugmentedSkuDetails> call() throws Exception {
                Cursor query = DBUtil.query(AugmentedSkuDetailsDao_Impl.this.__db, acquire, false, null);
                try {
                    // getCount sizes the list for the rows the cursor holds, so the list does not
                    // grow while it fills.
                    ArrayList<AugmentedSkuDetails> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(readRow(query));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // The pooled query is released only when this Callable is garbage collected.
            @Override
            protected final void finalize() {
                acquire.release();
            }
        });
    }

    private static AugmentedSkuDetails readRow(Cursor query) {
        // Columns are looked up by name, so the column order of SELECT * does not matter, and a
        // missing column throws; canPurchase reads back true for any non-zero integer.
        return new AugmentedSkuDetails(
                query.getInt(CursorUtil.getColumnIndexOrThrow(query, "canPurchase")) != 0,
                query.getString(CursorUtil.getColumnIndexOrThrow(query, "sku")),
                query.getString(CursorUtil.getColumnIndexOrThrow(query, "type")),
                query.getString(CursorUtil.getColumnIndexOrThrow(query, "price")),
                query.getString(CursorUtil.getColumnIndexOrThrow(query, "title")),
                query.getString(CursorUtil.getColumnIndexOrThrow(query, "description")),
                query.getString(CursorUtil.getColumnIndexOrThrow(query, "originalJson")));
    }
}
