/*
 * Wraps CrankingTestActivity.initViewSaveTrue as a no-argument function value.
 */
package com.dorritro.module.battery.activity.cranking

class InitViewSaveTrueAction(val activity: CrankingTestActivity) : (() -> Unit) {

    override fun invoke() {
        activity.initViewSaveTrue()
    }
}
