/*
 * Dismisses the loading indicator and shows the share-failed toast. It is posted to the UI thread
 * when sharing fails.
 */
package user.handlers

import com.dorritro.module.user.QRResultActivity
import com.dorritro.module.user.R

/**
 * 关闭等待框并且showToast分享失败
 */
class ShareFailedRunnable(private val activity: QRResultActivity) : Runnable {
    override fun run() {
        activity.dismissLoading()
        activity.showToast(R.string.tip_share_failed)
    }
}
