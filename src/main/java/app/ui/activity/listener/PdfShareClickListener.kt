/*
 * Shares the URL as plain text through a system send intent. If launching it throws, the error is
 * logged and a failure toast is shown.
 */
package app.ui.activity.listener

import android.content.Intent
import android.util.Log
import android.view.View
import com.dorritro.btmobile.pro.PdfActivity

/**
 * 点击分享键.
 */
class PdfShareClickListener(val url: String, val activity: PdfActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, url)
            intent.type = "text/plain"
            activity.startActivity(intent)
        } catch (e: Exception) {
            Log.e("123", "share error:" + e.message)
            Throwable(e.message)
            // Runs on the UI thread, hiding loading and showing the share-failed message.
            activity.runOnUiThread(PdfShareFailedRunnable(activity))
        }
    }

}
