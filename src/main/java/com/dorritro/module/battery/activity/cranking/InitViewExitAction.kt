/*
 * Wraps CrankingTestActivity.initViewExit as a no-argument function value.
 */
package com.dorritro.module.battery.activity.cranking

class InitViewExitAction(val activity: CrankingTestActivity) : (() -> Unit) {

    override fun invoke() {
        activity.initViewExit()
    }
}
