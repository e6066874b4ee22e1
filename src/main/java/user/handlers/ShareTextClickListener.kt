/*
 * Shares the trimmed QR result text as plain text through an ACTION_SEND intent. If starting the
 * activity throws, it logs the error and shows the failure message on the UI thread.
 */
package user.handlers

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import com.dorritro.module.user.QRResultActivity
import com.dorritro.module.user.R

/**
 * 弹起分享对话框事件监听器
 */
class ShareTextClickListener(private val activity: QRResultActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Surrounding whitespace is removed, so "  abc " is shared as "abc".
        val content: String = activity.findViewById<TextView>(R.id.qr_result_text).text.trim().toString()
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND //action为发送
            shareIntent.putExtra(Intent.EXTRA_TEXT, content) //需要发送的内容
            shareIntent.type = "text/plain"
            activity.startActivity(shareIntent)
        } catch (e: Exception) {
            Log.e("123", "share error:" + e.message)
            activity.runOnUiThread(ShareFailedRunnable(activity))
        }
    }
}
