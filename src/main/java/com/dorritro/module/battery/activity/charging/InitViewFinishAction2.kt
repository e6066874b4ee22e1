/*
 * Callable action that finishes the given charging test activity when invoked.
 */
package com.dorritro.module.battery.activity.charging

class InitViewFinishAction2(private val activity: ChargingTestActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
