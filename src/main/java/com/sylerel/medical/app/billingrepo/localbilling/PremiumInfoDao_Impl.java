/*
 * Reads and writes the premium_info table: insert-or-replace of a PremiumInfo, deletion of every
 * row, and a LiveData that yields the first row. The constructor compiles each statement once as
 * an adapter or shared statement, and the methods reuse them. Each write runs inside a transaction
 * on the shared RoomDatabase. The LiveData is registered with the database's invalidation tracker,
 * so its query re-runs whenever premium_info changes.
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

import java.util.concurrent.Callable;

public final class PremiumInfoDao_Impl implements PremiumInfoDao {
    /**
     * Package-visible so the anonymous Callable in getPremiumInfoLiveData can run its query
     * through it.
     */
    final RoomDatabase __db;
    private final EntityInsertionAdapter<PremiumInfo> __insertionAdapterOfPremiumInfo;
    private final EntityDeletionOrUpdateAdapter<PremiumInfo> __deletionAdapterOfPremiumInfo;
    private final EntityDeletionOrUpdateAdapter<PremiumInfo> __updateAdapterOfPremiumInfo;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PremiumInfoDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // INSERT OR REPLACE keyed on id means repeated inserts keep one row. For example,
        // inserting entitled=false with id 1 and then entitled=true with id 1 leaves a single row
        // with entitled 1.
        this.__insertionAdapterOfPremiumInfo = new EntityInsertionAdapter<PremiumInfo>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, PremiumInfo premiumInfo) {
                PremiumInfo premiumInfo2 = premiumInfo;
                // The boolean is stored as 1 or 0. Binding positions follow the column order in
                // createQuery.
                supportSQLiteStatement.bindLong(1, premiumInfo2.entitled ? 1L : 0L);
                supportSQLiteStatement.bindLong(2, premiumInfo2.id);
            }

            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                return "INSERT OR REPLACE INTO `premium_info` (`entitled`,`id`) VALUES (?,?)";
            }
        };
        this.__deletionAdapterOfPremiumInfo = new EntityDeletionOrUpdateAdapter<PremiumInfo>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, PremiumInfo premiumInfo) {
                // Only the primary key is bound, so the entitled value of the passed object plays
                // no part in which row is deleted.
                supportSQLiteStatement.bindLong(1, premiumInfo.id);
            }

            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                return "DELETE FROM `premium_info` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfPremiumInfo = new EntityDeletionOrUpdateAdapter<PremiumInfo>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, PremiumInfo premiumInfo) {
                PremiumInfo premiumInfo2 = premiumInfo;
                // id is bound twice: position 2 is the new value and position 3 is the WHERE
                // match. UPDATE OR ABORT fails the statement on a constraint conflict.
                supportSQLiteStatement.bindLong(1, premiumInfo2.entitled ? 1L : 0L);
                supportSQLiteStatement.bindLong(2, premiumInfo2.id);
                supportSQLiteStatement.bindLong(3, premiumInfo2.id);
            }

            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                return "UPDATE OR ABORT `premium_info` SET `entitled` = ?,`id` = ? WHERE `id` = ?";
            }
        };
        // A SharedSQLiteStatement compiles its SQL once and hands the compiled statement out
        // through acquire and release.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                return "DELETE FROM premium_info";
            }
        };
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.PremiumInfoDao
    public final void insert(PremiumInfo premiumInfo) {
        // Throws if called from inside a coroutine-based transaction. This blocking insert must
        // not run there.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPremiumInfo.insert(premiumInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.PremiumInfoDao
    public final void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared slot even when the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.PremiumInfoDao
    public final LiveData<PremiumInfo> getPremiumInfoLiveData() {
        // The query takes no arguments. Its RoomSQLiteQuery is released in the Callable's finalize
        // rather than after each run, because every refresh reuses it.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM premium_info LIMIT 1", 0);
        // false means the query does not run inside a transaction. The Callable runs when the
        // LiveData becomes active and again after each change to premium_info.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"premium_info"}, false, new Callable<PremiumInfo>() {
            @Override // java.util.concurrent.Callable
            public final PremiumInfo call() throws Exception {
                PremiumInfo premiumInfo;
                boolean z = false;
                Cursor query = DBUtil.query(PremiumInfoDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "entitled");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    // An empty table yields null, so observers must handle a null PremiumInfo.
                    if (query.moveToFirst()) {
                        // Any non-zero integer counts as entitled. For example, 1 gives true and 0
                        // gives false.
                        if (query.getInt(columnIndexOrThrow) != 0) {
                            z = true;
                        }
                        premiumInfo = new PremiumInfo(z);
                        // id is set after construction because the constructor takes only the
                        // entitled flag.
                        premiumInfo.id = query.getInt(columnIndexOrThrow2);
                    } else {
                        premiumInfo = null;
                    }
                    return premiumInfo;
                } finally {
                    // The cursor is closed even when a column lookup throws.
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
