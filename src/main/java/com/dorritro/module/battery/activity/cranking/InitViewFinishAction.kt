/*
 * Wraps CrankingTestActivity.initViewFinish as a no-argument function value.
 */
package com.dorritro.module.battery.activity.cranking

class InitViewFinishAction(val activity: CrankingTestActivity) : (() -> Unit) {

    override fun invoke() {
        activity.initViewFinish()
    }
}
