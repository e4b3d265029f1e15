/*
 * Declares access to the AugmentedSkuDetails rows: the live list, one row by sku, saving store
 * details, and setting canPurchase on its own.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import androidx.lifecycle.LiveData
import androidx.room.Dao
import com.android.billingclient.api.j

@Dao
interface AugmentedSkuDetailsDao {
    fun getProducts(): LiveData<List<AugmentedSkuDetails>>
    fun getProduct(sku: String): AugmentedSkuDetails?

    /** Saves the store's details of a SKU, keeping the row's canPurchase when there is one. */
    fun insertOrUpdate(skuDetails: j)
    fun updateCanPurchase(sku: String, canPurchase: Boolean)
}
