/*
 * A Room row in purchase_table that holds one Purchase in its data column, converted by
 * PurchaseTypeConverter, with an id Room assigns on insert.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.android.billingclient.api.Purchase

@Entity(tableName = "purchase_table")
@TypeConverters(PurchaseTypeConverter::class)
class CachedPurchase(@JvmField @field:ColumnInfo(name = "data") val purchase: Purchase) {
    @JvmField
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
