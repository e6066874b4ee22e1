/*
 * Shows loading on the activity, then restarts the test through submitSelection.
 */
package com.dorritro.module.battery.activity.battery

class ResultVolRetry2 (private val activity: BatteryTestActivity): () -> Unit {
    override fun invoke() {
        activity.showLoading("")
        activity.submitSelection()
    }
}
