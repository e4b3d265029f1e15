/*
 * Declares an empty class with no members, state or behavior.
 */
package com.sylerel.medical.app.billingrepo.localbilling

class BillingHelper
