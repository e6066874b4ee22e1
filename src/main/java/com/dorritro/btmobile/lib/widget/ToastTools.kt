/*
 * Shows a short text toast centered on screen. It reuses a single cached Toast and gives it a
 * freshly inflated view with the text on every call.
 */
package com.dorritro.btmobile.lib.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dorritro.btmobile.lib.R

object ToastTools {
    private var toast: Toast? = null

    fun showToast(context: Context, textStr: String) {
        val inflater = context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.toast_tip, null)
        val toastText = view.findViewById<TextView>(R.id.toast_tip_text)
        toastText.text = textStr

        if (toast == null) {
            // The toast is built from the application context, so the cached toast holds that
            // context rather than the caller's, such as an activity.
            toast = Toast(context.applicationContext)
            toast!!.duration = Toast.LENGTH_SHORT
            toast!!.setGravity(Gravity.CENTER, 0, 0)
            toast!!.view = view
        } else {
            toast!!.duration = Toast.LENGTH_SHORT
            toast!!.setGravity(Gravity.CENTER, 0, 0)
            toast!!.view = view
        }
        toast!!.show()
    }
}
