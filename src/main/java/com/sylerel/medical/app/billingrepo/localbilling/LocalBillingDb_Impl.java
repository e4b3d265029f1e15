/*
 * Sets up the local billing database with three tables: AugmentedSkuDetails, purchase_table and
 * premium_info. It also hands out one shared DAO of each kind. createOpenHelper gives a
 * RoomOpenHelper a delegate that creates or drops the tables, checks the on-disk schema against
 * the expected columns, and forwards create, open and destructive-migration events to any
 * registered callbacks. createInvalidationTracker watches the same three table names, so LiveData
 * queries in the DAOs re-run when those tables change. Each DAO is built lazily with this database
 * as its argument, so every DAO runs its statements and transactions through this one instance.
 */
package com.sylerel.medical.app.billingrepo.localbilling;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class LocalBillingDb_Impl extends LocalBillingDb {
    /**
     * Each cached DAO stays null until its getter first runs. The field is volatile so the
     * unlocked first read in the getter sees a fully constructed object.
     */
    private volatile PurchaseDao _purchaseDao;
    private volatile PremiumInfoDao _premiumInfoDao;
    private volatile AugmentedSkuDetailsDao _augmentedSkuDetailsDao;

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 1 passed to Delegate is the schema version. The two strings after the delegate are
        // the identity hash and the legacy hash that RoomOpenHelper compares against the value
        // stored in room_master_table.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // sku is the primary key, so two rows with the same sku cannot coexist.
                // canPurchase is the only NOT NULL column besides sku.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
                // With AUTOINCREMENT, SQLite assigns a fresh id when the insert supplies NULL, and
                // it never reuses the id of a deleted row.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
                // premium_info is keyed by id, so a REPLACE insert with an existing id overwrites
                // that row instead of adding another.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `premium_info` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here matches the identity hash passed to RoomOpenHelper below.
                // On later opens the stored value is compared with it to decide whether the schema
                // matches.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '80e02389f226e914be5b6566c66c0304')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Only the three entity tables are dropped and room_master_table is kept.
                // Callbacks are told afterwards through onDestructiveMigration.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `purchase_table`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `premium_info`");
                // mCallbacks is null when no callback was added to the database builder, so the
                // loop is skipped in that case.
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) LocalBillingDb_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) LocalBillingDb_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is assigned before the invalidation tracker is set up and before
                // callbacks run, because both work against the open database.
                LocalBillingDb_Impl.this.mDatabase = supportSQLiteDatabase;
                LocalBillingDb_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) LocalBillingDb_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs before any migration steps are applied.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The expected shape of AugmentedSkuDetails. Each Column gives the name, type
                // affinity, NOT NULL flag, primary-key position (0 means not part of the key),
                // default value and created-from marker. Only sku has position 1.
                HashMap hashMap = new HashMap(7);
                hashMap.put("canPurchase", new TableInfo.Column("canPurchase", "INTEGER", true, 0, null, 1));
                hashMap.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                hashMap.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                hashMap.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, 1));
                // Both sets are empty because the table declares no foreign keys and no indices.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("AugmentedSkuDetails", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "AugmentedSkuDetails");
                // TableInfo.equals compares columns, foreign keys and indices. On the first
                // mismatch, validation stops and returns the expected and found descriptions, and
                // the later tables are not checked.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "AugmentedSkuDetails(com.sylerel.medical.app.billingrepo.localbilling.AugmentedSkuDetails).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                // purchase_table expects exactly two NOT NULL columns, with id as the sole primary
                // key.
                HashMap hashMap2 = new HashMap(2);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("purchase_table", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "purchase_table");
                if (!tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "purchase_table(com.sylerel.medical.app.billingrepo.localbilling.CachedPurchase).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                // premium_info expects entitled and id, both NOT NULL, with id as the key.
                HashMap hashMap3 = new HashMap(2);
                hashMap3.put("entitled", new TableInfo.Column("entitled", "INTEGER", true, 0, null, 1));
                hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(0);
                TableInfo tableInfo3 = new TableInfo("premium_info", hashMap3, hashSet5, hashSet6);
                TableInfo read3 = TableInfo.read(supportSQLiteDatabase, "premium_info");
                if (!tableInfo3.equals(read3)) {
                    return new RoomOpenHelper.ValidationResult(false, "premium_info(com.sylerel.medical.app.billingrepo.localbilling.PremiumInfo).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
                }
                // All three tables matched, so the open proceeds.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "80e02389f226e914be5b6566c66c0304", "68d35dd848d5576730401f41d2f36b91");
        // The configured factory builds the real SQLite helper. It gets the context and database
        // name, and roomOpenHelper as its callback, so SQLite create, upgrade and open events
        // reach the delegate above.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build());
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // The two empty maps mean there are no shadow tables and no views. The tracker observes
        // exactly these three table names.
        return new InvalidationTracker(this, hashMap, hashMap2, "AugmentedSkuDetails", "purchase_table", "premium_info");
    }

    @Override // androidx.room.RoomDatabase
    public final void clearAllTables() {
        // Throws if called on the main thread, unless the database allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All three DELETEs share one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `AugmentedSkuDetails`");
            writableDatabase.execSQL("DELETE FROM `purchase_table`");
            writableDatabase.execSQL("DELETE FROM `premium_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run in finally, even after a failed delete. VACUUM is
            // skipped while a transaction is still open because SQLite rejects it inside one.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb
    public final PurchaseDao purchaseDao() {
        PurchaseDao purchaseDao;
        // Fast path: once the DAO exists, it is returned without taking the lock.
        if (this._purchaseDao != null) {
            return this._purchaseDao;
        }
        // The second null check under the lock means two threads racing on the first call still
        // create only one PurchaseDao_Impl.
        synchronized (this) {
            if (this._purchaseDao == null) {
                this._purchaseDao = new PurchaseDao_Impl(this);
            }
            purchaseDao = this._purchaseDao;
        }
        return purchaseDao;
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb
    public final PremiumInfoDao premiumInfoDao() {
        PremiumInfoDao premiumInfoDao;
        // Same double-checked pattern, giving a single PremiumInfoDao_Impl per database.
        if (this._premiumInfoDao != null) {
            return this._premiumInfoDao;
        }
        synchronized (this) {
            if (this._premiumInfoDao == null) {
                this._premiumInfoDao = new PremiumInfoDao_Impl(this);
            }
            premiumInfoDao = this._premiumInfoDao;
        }
        return premiumInfoDao;
    }

    @Override // com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb
    public final AugmentedSkuDetailsDao augmentedSkuDetailsDao() {
        AugmentedSkuDetailsDao augmentedSkuDetailsDao;
        // Same double-checked pattern, giving a single AugmentedSkuDetailsDao_Impl per database.
        if (this._augmentedSkuDetailsDao != null) {
            return this._augmentedSkuDetailsDao;
        }
        synchronized (this) {
            if (this._augmentedSkuDetailsDao == null) {
                this._augmentedSkuDetailsDao = new AugmentedSkuDetailsDao_Impl(this);
            }
            augmentedSkuDetailsDao = this._augmentedSkuDetailsDao;
        }
        return augmentedSkuDetailsDao;
    }
}
