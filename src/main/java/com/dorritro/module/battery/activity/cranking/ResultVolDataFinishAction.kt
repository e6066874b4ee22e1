/*
 * Wraps CrankingTestActivity.resultVolDataFinish as a no-argument function value.
 */
package com.dorritro.module.battery.activity.cranking

class ResultVolDataFinishAction(val activity: CrankingTestActivity) : (() -> Unit) {

    override fun invoke() {
        activity.resultVolDataFinish()
    }
}
