/*
 * A no-argument callback that tells the user version information is being fetched and then asks
 * the activity's view model to download the file.
 */
package com.dorritro.module.battery.activity.upgrade

import com.dorritro.module.battery.R

class ReloadVersionAction(private val activity: BluetoothUpgradeActivity) : () -> Unit {
    override fun invoke() {
        activity.showToast(activity.getString(R.string.setting_firmware_update_get_information))
        activity.viewModel.downloadFile()
    }
}
