/*
 * Passes a change to the wrapped observer only if it atomically flips the event's pending flag
 * from true to false, so each pending value is delivered once.
 */
package app.observe

import androidx.lifecycle.Observer

import com.dorritro.btmobile.lib.utils.SingleLiveEvent

/**
 * LiveData 一级包装类，基于 SingleLiveEvent 实现绑定此类的 liveData 更改值只回调一次
 */
class OnceObserver<T>(private val liveEvent: SingleLiveEvent<T>, private val observer: Observer<T>) : Observer<T> {
    override fun onChanged(t: T) {
        if (liveEvent.pending.compareAndSet(true, false)) {
            observer.onChanged(t)
        }
    }
}
