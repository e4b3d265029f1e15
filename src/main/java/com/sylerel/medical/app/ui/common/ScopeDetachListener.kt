/*
 * Ties a coroutine scope to the time a view spends in the window.
 */
package com.sylerel.medical.app.ui.common

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Cancels the scope of a bind when its view leaves the window, so the bind's work stops.
 */
class ScopeDetachListener(private val view: View, private val scope: CoroutineScope) :
    View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        // The listener removes itself first, so the scope is cancelled on the first detach only.
        view.removeOnAttachStateChangeListener(this)
        scope.cancel()
    }
}
