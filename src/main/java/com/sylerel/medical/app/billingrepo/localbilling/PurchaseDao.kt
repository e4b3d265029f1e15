/*
 * A Room DAO that takes all its operations from BillingDataSource.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import androidx.room.Dao

@Dao
interface PurchaseDao : BillingDataSource
