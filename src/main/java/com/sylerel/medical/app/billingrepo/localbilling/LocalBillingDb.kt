/*
 * Opens the billing database purchase_db once per process and hands out its three DAOs.
 * getInstance uses double-checked locking on the volatile instance, so concurrent first calls
 * build only one database. fallbackToDestructiveMigration makes a version change drop and recreate
 * the tables instead of migrating them.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [AugmentedSkuDetails::class, CachedPurchase::class, PremiumInfo::class], version = 1, exportSchema = false)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun purchaseDao(): PurchaseDao
    abstract fun premiumInfoDao(): PremiumInfoDao
    abstract fun augmentedSkuDetailsDao(): AugmentedSkuDetailsDao

    companion object {
        @Volatile
        private var instance: LocalBillingDb? = null

        fun getInstance(app: Application): LocalBillingDb = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(app, LocalBillingDb::class.java, "purchase_db")
                .fallbackToDestructiveMigration().build().also { instance = it }
        }
    }
}
