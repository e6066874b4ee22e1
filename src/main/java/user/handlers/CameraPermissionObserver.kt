/*
 * Handles the result of the camera permission request and opens the /user/qr route only when
 * permission was granted.
 */
package user.handlers

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.module.user.PDFSelectActivity
import io.reactivex.functions.Consumer

/**
 * 摄像头权限申请监听器
 */
class CameraPermissionObserver(private val activity: PDFSelectActivity) : Consumer<Any> {
    override fun accept(t: Any?) {
        // The emitted value must be a Boolean; false does nothing.
        if (t as Boolean) {
            ARouter.getInstance().build("/user/qr").navigation(activity)
        }
    }
}
