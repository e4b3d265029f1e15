/*
 * A Room entity that stores one product's store details per sku, the primary key, with a
 * canPurchase flag kept beside them.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AugmentedSkuDetails(
    @JvmField val canPurchase: Boolean,
    @JvmField @field:PrimaryKey val sku: String,
    @JvmField val type: String?,
    @JvmField val price: String?,
    @JvmField val title: String?,
    @JvmField val description: String?,
    @JvmField val originalJson: String?
)
