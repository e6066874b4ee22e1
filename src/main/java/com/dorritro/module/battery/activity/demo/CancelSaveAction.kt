/*
 * Saves the view model's current cranking report, passing false as the flag.
 */
package com.dorritro.module.battery.activity.demo

class CancelSaveAction(private val activity: CrankingDemoActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.saveCrankingReport(activity.viewModel.crankingBean, false)
    }
}
