/*
 * Stores Purchase objects in purchase_table, each flattened into the single data column as its
 * original JSON and signature joined by '|'. Inserts go through an adapter inside transactions,
 * and saveProducts wraps a whole list in one outer transaction. clear empties the table.
 * observePurchases returns a LiveData that re-reads every row whenever purchase_table changes,
 * splits each data value back into JSON and signature, and rebuilds a Purchase.
 */
package com.sylerel.medical.app.billingrepo.localbilling;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.text.StringsKt;

public final class PurchaseDao_Impl implements PurchaseDao {
    final PurchaseTypeConverter __purchaseTypeConverter = new PurchaseTypeConverter();
    /**
     * Package-visible so the Callable in observePurchases can query through it.
     */
    final RoomDatabase __db;
    private final EntityInsertionAdapter<CachedPurchase> __insertionAdapterOfCachedPurchase;
    private final EntityDeletionOrUpdateAdapter<CachedPurchase> __deletionAdapterOfCachedPurchase;
    private final SharedSQLiteStatement __preparedStmtOfClear;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByData;

    public PurchaseDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfCachedPurchase = new EntityInsertionAdapter<CachedPurchase>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, CachedPurchase cachedPurchase) {
                CachedPurchase cachedPurchase2 = cachedPurchase;
                // Binds the id to the nullif placeholder. An id of 0 becomes NULL, so SQLite
                // assigns the next AUTOINCREMENT value. A non-zero id such as 5 is inserted as 5
                // and aborts if row 5 exists.
                supportSQLiteStatement.bindLong(1, cachedPurchase2.id);
                Purchase purchase = cachedPurchase2.purchase;
                // The purchase is stored as "originalJson|signature"
                String str = purchase.getOriginalJson() + "|" + purchase.getSignature();
                if (str == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, str);
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                // OR ABORT makes a duplicate id throw a constraint exception. The surrounding
                // transaction then ends without success and the row is not saved.
                return "INSERT OR ABORT INTO `purchase_table` (`id`,`data`) VALUES (nullif(?, 0),?)";
            }
        };
        this.__deletionAdapterOfCachedPurchase = new EntityDeletionOrUpdateAdapter<CachedPurchase>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, CachedPurchase cachedPurchase) {
                // Only the id is matched, so the purchase text stored in the row plays no part in
                // deletion.
                supportSQLiteStatement.bindLong(1, cachedPurchase.id);
            }

            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                return "DELETE FROM `purchase_table` WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                return "DELETE FROM purchase_table";
            }
        };
        this.__preparedStmtOfDeleteByData = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                // Matches the stored text exactly, so the argument must be the same
                // "originalJson|signature" string that the insert adapter built.
                return "DELETE FROM purchase_table WHERE data = ?";
            }
        };
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.PurchaseDao
    public final void savePurchase(CachedPurchase cachedPurchase) {
        // Throws if called from inside a coroutine-based transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter binds the purchase and runs the INSERT inside this transaction.
            this.__insertionAdapterOfCachedPurchase.insert(cachedPurchase);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.PurchaseDao
    public final void saveProducts(List<? extends Purchase> list) {
        // One outer transaction covers the whole list, and each savePurchase call nests inside it.
        // If any insert throws, the whole batch rolls back and no rows from the list are kept. An
        // empty list commits with no rows added.
        this.__db.beginTransaction();
        try {
            for (Purchase purchase : list) {
                // Each Purchase is wrapped in a new CachedPurchase before going through the
                // single-row insert path.
                savePurchase(new CachedPurchase(purchase));
            }
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.PurchaseDao
    public final void clear() {
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally, so the shared statement is
        // returned even if the delete fails.
        SupportSQLiteStatement acquire = this.__preparedStmtOfClear.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClear.release(acquire);
        }
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.PurchaseDao
    public final LiveData<List<CachedPurchase>> observePurchases() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them. The query
        // is released in the Callable's finalize because every refresh reuses it.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM purchase_table", 0);
        // The Callable runs when the LiveData becomes active and again after each change to
        // purchase_table.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"purchase_table"}, false, new Callable<List<CachedPurchase>>() {
            @Override // java.util.concurrent.Callable
            public final List<CachedPurchase> call() throws Exception {
                Cursor query = DBUtil.query(PurchaseDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "data");
                    // The list is sized to the row count up front, and an empty table gives an
                    // empty list rather than null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String string = query.getString(columnIndexOrThrow2);
                        // Split "originalJson|signature" back into a purchase
                        List<String> parts = StringsKt.split(string, new char[]{'|'}, false, 0);
                        // Piece 0 is used as the JSON and piece 1 as the signature. A stored value
                        // with no '|' splits into a single piece, so get(1) throws and the whole
                        // query fails.
                        Purchase purchase = new Purchase(parts.get(0), parts.get(1));
                        CachedPurchase cachedPurchase = new CachedPurchase(purchase);
                        // The row id is restored, so passing this object back to the deletion
                        // adapter targets the same row.
                        cachedPurchase.id = query.getInt(columnIndexOrThrow);
                        arrayList.add(cachedPurchase);
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed even if parsing a row throws.
                    query.close();
                }
            }

            @Override
            protected final void finalize() {
                acquire.release();
            }
        });
    }
}
