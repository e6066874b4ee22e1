/*
 * Acts on the Boolean result of a permission request. When the permission is granted and the bean
 * holds a file URI, it starts an ACTION_SEND chooser that shares that URI as an image stream. A
 * null URI, an exception, or a denied permission only shows a toast.
 */
package app.share

import android.content.Intent
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.widget.ToastTools

import io.reactivex.functions.Consumer

/**
 * 分享权限申请结果回调，只有权限给了才调用分享
 */
class ShareResultConsumer(private val activity: FragmentActivity, private val bean: ScreenBean) : Consumer<Boolean> {

    override fun accept(t: Boolean) {
        if (t) {
            try {
                // With no file URI there is nothing to attach, so no intent is built and only the
                // error toast appears.
                if (bean.fileUri != null) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_STREAM, bean.fileUri)
                    activity.startActivity(Intent.createChooser(intent, "share"))
                } else {
                    ToastTools.showToast(activity, "share error!")
                }
            } catch (e: Exception) {
                // Any failure while building or starting the share is logged and shown to the user
                // as a toast.
                Log.e("123", "share error:${e.message}")
                ToastTools.showToast(activity, "share error!")
            }
        } else {
            // A false result means the permission was refused, so no share is attempted.
            ToastTools.showToast(activity, "no access")
        }
    }
}
