/*
 * A no-argument callback that finishes the given upgrade activity when invoked.
 */
package com.dorritro.module.battery.activity.upgrade

class CloseActivityAction(
        /**
         * Activity实例.
         */
        private val activity: BluetoothUpgradeActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
