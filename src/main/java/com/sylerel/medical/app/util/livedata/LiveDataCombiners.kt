/*
 * Merges four LiveData sources into one MediatorLiveData that emits a combined value. Each source
 * gets an observer that stores its latest value in a ValueHolder and then calls one shared
 * updater. The updater publishes only after all four holders have received a value, and afterwards
 * recomputes on every change from any source. As with any MediatorLiveData source, the observers
 * run only while the result has an active observer.
 */
package com.sylerel.medical.app.util.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class LiveDataCombiners {
    /**
     * Records each emission of one source in its holder, then runs the shared callback; the next
     * three classes behave identically and differ only in which source they are attached to.
     */
    class CallbackObserver1(
        private val holder: ValueHolder<Any?>,
        private val callback: () -> Unit) : Observer<Any?> {
        override fun onChanged(t: Any?) {
            holder.setValue(t)
            callback()
        }
    }

    class CallbackObserver2(
        private val holder: ValueHolder<Any?>,
        private val callback: () -> Unit) : Observer<Any?> {
        override fun onChanged(t: Any?) {
            holder.setValue(t)
            callback()
        }
    }

    class CallbackObserver3(
        private val holder: ValueHolder<Any?>,
        private val callback: () -> Unit) : Observer<Any?> {
        override fun onChanged(t: Any?) {
            holder.setValue(t)
            callback()
        }
    }

    class CallbackObserver4(
        private val holder: ValueHolder<Any?>,
        private val callback: () -> Unit) : Observer<Any?> {
        override fun onChanged(t: Any?) {
            holder.setValue(t)
            callback()
        }
    }

    /**
     * Recomputes and publishes the combined value; the fourth argument comes from liveData's
     * current value, which combine4 sets to the fourth source.
     */
    class CombinedLiveDataUpdater(
        private val holder1: ValueHolder<Any?>,
        private val holder2: ValueHolder<Any?>,
        private val holder3: ValueHolder<Any?>,
        private val holder4: ValueHolder<Any?>,
        private val combine: (dct: Any?, query: Any?, colView: Any?, org: Any?) -> Any?,
        private val liveData: LiveData<Any?>,
        private val mediator: MediatorLiveData<Any?>) : Function0<Unit> {
        override fun invoke() {
            // Until every source has emitted once, nothing is published, so combine never sees an
            // unset holder; an emitted null still counts as set.
            if (holder1.isSet && holder2.isSet && holder3.isSet && holder4.isSet) {
                val newValue = combine(
                    holder1.value,
                    holder2.value,
                    holder3.value,
                    liveData.value)
                mediator.value = newValue
            }
        }
    }

    companion object {
        fun combine4(
            liveData1: LiveData<Any?>,
            liveData2: LiveData<Any?>,
            liveData3: LiveData<Any?>,
            liveData4: LiveData<Any?>,
            combine: (a: Any?, b: Any?, c: Any?, d: Any?) -> Any?
        ): LiveData<Any?> {
            val holder1 = ValueHolder<Any?>()
            val holder2 = ValueHolder<Any?>()
            val holder3 = ValueHolder<Any?>()
            val holder4 = ValueHolder<Any?>()
            val result = MediatorLiveData<Any?>()
            val updater = CombinedLiveDataUpdater(
                holder1,
                holder2,
                holder3,
                holder4,
                combine,
                liveData4,
                result)

            // All four sources share one updater, so a change in any of them recombines the latest
            // values of all four.
            result.addSource(liveData1, CallbackObserver1(
                holder1, updater))
            result.addSource(liveData2, CallbackObserver2(
                holder2, updater))
            result.addSource(liveData3, CallbackObserver3(
                holder3, updater))
            result.addSource(liveData4, CallbackObserver4(
                holder4, updater))

            return result
        }
    }
}
