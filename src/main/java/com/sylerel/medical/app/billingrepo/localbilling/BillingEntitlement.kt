/*
 * A base for Room entities whose primary key id is fixed at 1.
 */
package com.sylerel.medical.app.billingrepo.localbilling

import androidx.room.PrimaryKey

/** An entitlement is one row: every save uses the same id, so a new one replaces the old. */
abstract class BillingEntitlement {
    @JvmField
    @PrimaryKey
    var id: Int = 1
}
