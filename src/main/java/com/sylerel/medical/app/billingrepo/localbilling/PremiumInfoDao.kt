/*
 * Declares inserting, deleting and observing the stored PremiumInfo rows.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import androidx.lifecycle.LiveData
import androidx.room.Dao

@Dao
interface PremiumInfoDao {
    fun insert(premiumInfo: PremiumInfo)
    fun deleteAll()
    fun getPremiumInfoLiveData(): LiveData<PremiumInfo>
}
