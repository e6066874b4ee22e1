/*
 * Starts downloading the activity's fileUrl only when the received Boolean is true; false or null
 * does nothing.
 */
package app.ui.activity.listener

import com.dorritro.btmobile.pro.PdfActivity
import com.dorritro.btmobile.pro.downPdf
import io.reactivex.functions.Consumer

/**
 * 下载 pdf 文件.
 */
class PdfDownloadConsumer(private val activity: PdfActivity) : Consumer<Boolean> {

    override fun accept(bol: Boolean?) {
        if (bol == true) {
            downPdf(activity, activity.fileUrl)
        }
    }

}
