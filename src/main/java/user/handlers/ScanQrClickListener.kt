/*
 * Starts the QR scan flow: it ignores repeated taps, requests the camera permission and hands the
 * result to CameraPermissionObserver.
 */
package user.handlers

import android.Manifest
import android.view.View
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.module.user.PDFSelectActivity

/**
 * 扫描二维码事件监听器
 */
class ScanQrClickListener(private val activity: PDFSelectActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }
        // rxPermissions must already be set on the activity, or the !! operator throws.
        activity.rxPermissions!!.request(Manifest.permission.CAMERA)
            .subscribe(CameraPermissionObserver(activity))
    }
}
