/*
 * Lets Room store a Purchase as one string; toPurchase splits at '|' and builds the Purchase from
 * the first two parts.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import androidx.room.TypeConverter
import com.android.billingclient.api.Purchase

/** A purchase is stored as "originalJson|signature", as PurchaseDao_Impl writes and reads it. */
class PurchaseTypeConverter {
    @TypeConverter
    fun fromPurchase(purchase: Purchase): String = purchase.originalJson + "|" + purchase.signature

    @TypeConverter
    fun toPurchase(data: String): Purchase = data.split('|').let { Purchase(it[0], it[1]) }
}
