/*
 * Stores each live voltage reading on the charging test activity before checking it, because the
 * checks and the tip text read that field. For Bluetooth type 3, a reading under 8 V cancels the
 * view model's job, closes any open voltage tip dialog and shows a very-low-voltage dialog.
 * Otherwise, while the voltage tip dialog is showing, readings under 12.5 V refresh its text and
 * readings at or above 12.5 V close it and call resetTest.
 */
package app.battery.chargingtest.listener

import android.util.Log
import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog
import com.dorritro.module.battery.R
import com.dorritro.module.battery.activity.charging.ChargingTestActivity
import com.dorritro.module.battery.activity.charging.UpdateVolTipListener

/**
 *  电压监听
 */
class ChargingVoltageObserver(private val activity: ChargingTestActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val t1 = t as Float
        activity.voltage = t1
        if (BaseApplication.getInstance().bluetoothType == 3 && activity.voltage < 8.0) {
            Log.w("123", "低于8V直接停止")
            activity.viewModel.cancelJob()
            // The field is set to null after dismissing, so later readings see no open tip dialog.
            if (activity.volTipDialog != null && activity.volTipDialog!!.isShowing) {
                activity.volTipDialog!!.dismiss()
                activity.volTipDialog = null
            }
            //弹窗提示电压过低
            TipVolDialog.Builder(activity).run {
                message = context!!.getString(R.string.tip_voltage_very_low2)
                setPositiveButton(
                    activity.getString(R.string.app_confirm),
                    UpdateVolTipListener(activity)
                )
                create().show()
            }
        } else if (activity.volTipDialog != null && activity.volTipDialog!!.isShowing) {
            if (activity.voltage < 12.5) {
                // 1、12.5V 以下  更新提示电压
                activity.volTipDialog!!.messageText.text =
                    activity.getString(R.string.charging_step1_middle_tip, activity.voltage)
            } else {
                // 2、12.5V 及以上关闭提示并重新开始测试
                activity.volTipDialog!!.dismiss()
                activity.volTipDialog = null
                activity.resetTest()
            }
        }
    }
}
