package app.battery.bluetooth

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dorritro.module.battery.activity.BluetoothTypeActivity

/**
 * A long press on a page's Bluetooth entry opens the Bluetooth mode page for request 100; the page's own
 * onActivityResult takes its result 103 (mode stored) and exits the app, so the next start reads the new mode.
 */
class BluetoothTypeLongClickListener(private val activity: Activity) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        activity.startActivityForResult(Intent(activity, BluetoothTypeActivity::class.java), 100)
        return true
    }
}
