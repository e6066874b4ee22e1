/*
 * When invoked, shows the fragment's loading indicator with an empty message, then resubmits the
 * test data.
 */
package com.dorritro.module.battery.activity.system.fragment

class ResultVolRetry7Action(private val fragment: SystemBatteryFragment) : () -> Unit {
    override fun invoke() {
        fragment.showLoading("")
        fragment.submitTestData()
    }
}
