/*
 * Callable that closes the given cranking demo activity when invoked.
 */
package com.dorritro.module.battery.activity.demo

class ExitActivityAction(private val activity: CrankingDemoActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
