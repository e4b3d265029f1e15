/*
 * Stores a value and flags whether setValue has run, even with null.
 */
package com.sylerel.medical.app.util.livedata

class ValueHolder<T> {
    @JvmField
    var value: T? = null
    var isSet: Boolean = false
        private set

    fun setValue(value: T) {
        this.value = value
        isSet = true
    }

}
