/*
 * Wraps CrankingTestActivity.initViewSaveFalse as a no-argument function value.
 */
package com.dorritro.module.battery.activity.cranking

class InitViewSaveFalseAction(val activity: CrankingTestActivity) : (() -> Unit) {

    override fun invoke() {
        activity.initViewSaveFalse()
    }
}
