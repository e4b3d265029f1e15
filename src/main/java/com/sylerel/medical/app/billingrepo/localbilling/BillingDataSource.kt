package com.sylerel.medical.app.billingrepo.localbilling

import androidx.lifecycle.LiveData

/**
 * Local data source for billing products and purchases.
 *
 * [observePurchases] returns the saved purchases as [LiveData] so that observers can follow changes.
 */
interface BillingDataSource {
    fun clear()
    fun saveProducts(products: List<com.android.billingclient.api.Purchase>)

    fun savePurchase(purchase: CachedPurchase)
    fun observePurchases(): LiveData<List<CachedPurchase>>
}
