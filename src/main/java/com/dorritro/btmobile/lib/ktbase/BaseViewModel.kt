package com.dorritro.btmobile.lib.ktbase

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Base of the view models: errors of [launchUI] go to error_2, its end to finally_2, short messages to tip.
 * A Bluetooth request sets the message flag to 1 and its answer back to 0; [awaitDelay] waits for that answer.
 */
abstract class BaseViewModel : ViewModel(), LifecycleObserver {

    val error_2 = MutableLiveData<Exception?>()
    val finally_2 = MutableLiveData<Int?>()
    val tip = SingleLiveEvent<String>()

    @Volatile
    private var msgFlag = 0
    private var msgTask: Job? = null
    @Volatile
    private var volAnalyze = false

    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            if (e is CancellationException && !isActive) throw e
            error_2.value = e
        } finally {
            finally_2.value = 1
        }
    }

    /** 1 = a command was sent, 0 = its answer came. */
    fun setMsgFlag(flag: Int) {
        msgFlag = flag
    }

    /** Waits until the last command is answered, at most [timeout] ms. */
    suspend fun awaitDelay(timeout: Long = 5000) {
        withTimeoutOrNull(timeout) {
            while (msgFlag == 1) {
                delay(20)
            }
        }
        msgFlag = 0
    }

    fun setMsgTask(job: Job?) {
        msgTask = job
    }

    fun getMsgTask(): Job? = msgTask

    /** true while the voltage stream is being analysed (the cranking tests); false stops it. */
    fun isVolAnalyze(): Boolean = volAnalyze

    fun setVolAnalyze(analyze: Boolean) {
        volAnalyze = analyze
    }

    fun cancelJob() {
        msgTask?.cancel()
        msgTask = null
    }
}
