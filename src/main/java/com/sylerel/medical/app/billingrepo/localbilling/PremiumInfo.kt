package com.sylerel.medical.app.billingrepo.localbilling

data class PremiumInfo(
    val entitled: Boolean
) : BillingEntitlement() {
    fun isNotEntitled() = !entitled
}
