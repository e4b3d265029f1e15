/*
 * Room entity that stores one entitlement flag; isNotEntitled returns its negation.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import androidx.room.Entity

@Entity(tableName = "premium_info")
data class PremiumInfo(
    @JvmField val entitled: Boolean
) : BillingEntitlement() {
    fun isNotEntitled() = !entitled
}
