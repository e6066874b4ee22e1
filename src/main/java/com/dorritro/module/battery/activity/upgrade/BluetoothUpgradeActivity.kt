/*
 * Runs the firmware update screen for the active Bluetooth device. initView binds five view-model
 * LiveData streams to observer classes, each of which receives this activity. It then shows a
 * version taken from the active service's deviceKey and, only for a CoreBluetoothLeService, asks
 * the view model to check for a newer version. A button tap hands the upgrade to the view model
 * and puts the screen into its updating state. disConnected shows one tip dialog whose confirm
 * button closes the screen, and the screen is kept awake only between onResume and onPause.
 */
package com.dorritro.module.battery.activity.upgrade

import android.annotation.SuppressLint
import android.view.View
import android.view.WindowManager
import app.bluetooth.upgrade.LatestVersionObserver
import app.bluetooth.upgrade.UpgradeInfoObserver
import app.bluetooth.upgrade.UpgradePackageObserver
import app.bluetooth.upgrade.UpgradeProgressObserver
import app.bluetooth.upgrade.VersionTextObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService
import com.dorritro.btmobile.lib.ktbase.BaseViewModelActivity
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import com.dorritro.module.battery.R
import kotlinx.android.synthetic.main.activity_bluetooth_upgrade.*

@Route(path = "/battery/bluetooth/upgrade")
class BluetoothUpgradeActivity :
    BaseViewModelActivity<BluetoothUpgradeViewModel>(), View.OnClickListener {

    var lastClickTime: Long = 0

    // Kept so that a repeated disConnected call finds the dialog already showing and does not
    // stack a second one.
    var tipDialog: TipDialog? = null

    override fun disConnected() {
        // Because of == false, only an explicit false from isConnected returns here; a null
        // service or a null result falls through to the dialog.
        if (BaseApplication.instance.activeService?.isConnected() == false) return
        dismissLoading()

        if (tipDialog?.isShowing == true) return
        val builder = TipDialog.Builder(this)
        builder.setMessageRes(R.string.bluetooth_connect_error)
        builder.setPositiveButtonRes(R.string.app_confirm) {
            finish()
        }
        tipDialog = builder.create()
        tipDialog!!.show()
        return
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleText(R.string.setting_firmware_update)
        bluetooth_update_btn.setOnClickListener(this)
        viewModel.run {
            packageLiveData.observe(this@BluetoothUpgradeActivity, UpgradePackageObserver(this@BluetoothUpgradeActivity))
            progressLiveData.observe(this@BluetoothUpgradeActivity, UpgradeProgressObserver(this@BluetoothUpgradeActivity))
            versionLiveData.observe(this@BluetoothUpgradeActivity, VersionTextObserver(this@BluetoothUpgradeActivity))
            updateInfoLiveData.observe(this@BluetoothUpgradeActivity, UpgradeInfoObserver(this@BluetoothUpgradeActivity))
            versionCheckLiveData.observe(this@BluetoothUpgradeActivity,LatestVersionObserver(this@BluetoothUpgradeActivity))
        }
        if(BaseApplication.instance.activeService == null){
            bluetooth_update_version_text.text = getString(R.string.setting_firmware_update_version) + "Null"
        }else if(BaseApplication.instance.activeService is CoreBluetoothLeService) {
            // Worked cases: "v2.3" starts with V at index 0, so "2.3" is kept and shown as V2.3;
            // "V" alone has nothing after the V and becomes "1.0"; "2.1" parses as a float and is
            // kept; "abc" fails to parse and becomes "1.0".
            var version = BaseApplication.instance.activeService?.deviceKey ?: ""
            if(version.uppercase().startsWith("V")){
                version = if(version.length > version.indexOf("V", ignoreCase = true) + 1){
                    version.substring(version.indexOf("V", ignoreCase = true) + 1)
                }else{
                    "1.0"
                }
            }else{
                try {
                    // The parsed value is discarded; the call only tests whether the text is
                    // numeric before it is shown.
                    version.toFloat()
                }catch (e : Exception){
                    version = "1.0"
                }

            }
            bluetooth_update_version_text.text = getString(R.string.setting_firmware_update_version) + "V" + version
            bluetooth_update_tip_text.visibility = View.INVISIBLE
            viewModel.checkVersion()
            showToast(getString(R.string.setting_firmware_update_get_information))

        }else {
            // Any other service type gets a fixed V1.0 and the latest-version tip, with no version
            // check.
            bluetooth_update_tip_text.text = getString(R.string.setting_firmware_update_latest_version)
            bluetooth_update_version_text.text = getString(R.string.setting_firmware_update_version)+"V1.0"
        }
        // Whichever branch ran above, the progress bar, update info and update button start reset
        // or hidden.
        bluetooth_upgrade_progress.progress = 0
        bluetooth_upgrade_progress.visibility = View.INVISIBLE
        bluetooth_update_info_text.visibility = View.GONE
        bluetooth_update_info_lay.visibility = View.GONE
        bluetooth_update_btn.visibility = View.INVISIBLE
        bluetooth_upgrade_tip.visibility = View.INVISIBLE
    }

    override fun initData() {
        //do nothing
    }

    override fun getLayoutId(): Int = R.layout.activity_bluetooth_upgrade

    override fun onClick(v: View) {
        if (v == bluetooth_update_btn) {
            viewModel.upgradeVersion()

            // The button is disabled after the upgrade is requested so that repeated taps cannot
            // request a second one; nothing in this activity enables it again.
            bluetooth_update_btn.isEnabled = false
            bluetooth_update_btn.setText(R.string.setting_firmware_update_updating)
            bluetooth_upgrade_progress.visibility = View.VISIBLE

        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so that the keep-screen-on flag applies only while this screen is
        // in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun getViewModelClass() = BluetoothUpgradeViewModel::class.java

    companion object {
        const val STATE_NONE = 0

    }
}
