/*
 * Saves the view model's current cranking report, passing true as the flag.
 */
package com.dorritro.module.battery.activity.demo

class ConfirmSaveAction(private val activity: CrankingDemoActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.saveCrankingReport(activity.viewModel.crankingBean, true)
    }
}
