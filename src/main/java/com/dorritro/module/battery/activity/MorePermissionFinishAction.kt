package com.dorritro.module.battery.activity

/**
 * 结束 activity 的回调
 * @param activity 要结束的 activity
 */
class MorePermissionFinishAction(val activity: BluetoothSearchActivity) : () -> Unit {

    /**
     * Closes the wrapped activity each time it is invoked.
     */
    override fun invoke() {
        activity.finish()
    }

}
