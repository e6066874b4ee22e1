/*
 * Callable that closes the given cranking demo activity when invoked.
 */
package com.dorritro.module.battery.activity.demo

class FinishActivityAction(private val activity: CrankingDemoActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
