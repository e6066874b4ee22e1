/*
 * Hides the PDF screen's loading indicator and shows the share-failed toast message.
 */
package app.ui.activity.listener

import com.dorritro.btmobile.pro.PdfActivity
import com.dorritro.btmobile.ui.R

class PdfShareFailedRunnable(val activity: PdfActivity) : Runnable {

    override fun run() {
        activity.dismissLoading()
        activity.showToast(R.string.tip_share_failed)
    }

}
