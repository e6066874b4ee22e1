/*
 * A LiveData that delivers each setValue at most once: setValue raises the pending flag, and each
 * wrapped observer atomically clears it before forwarding the value.
 */
package com.dorritro.btmobile.lib.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // 每次设置的值只分发一次
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false)) {
                // With several observers, only the first one notified receives each value.
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
