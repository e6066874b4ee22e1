/*
 * Finishes the given BatteryTestActivity when invoked as a callback.
 */
package com.dorritro.module.battery.activity.battery

class InitDataFinish1 (private val activity: BatteryTestActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
