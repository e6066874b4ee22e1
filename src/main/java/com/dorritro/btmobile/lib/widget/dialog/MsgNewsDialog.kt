/*
 * Shows one news item as a title and a message with a close image, sized to the screen width.
 * MsgNewsDialog.Builder collects the title and message. create() inflates dialog_msg_news, fills
 * the texts, attaches a MsgNewsDismissListener that holds the builder, installs the layout and
 * sets the window width. As with the other builders here, a dialog already in the dialog field is
 * reused.
 */
package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog.listener.MsgNewsDismissListener
import com.blankj.utilcode.util.ScreenUtils
import com.dorritro.btmobile.lib.R

class MsgNewsDialog constructor(context : Context, themeResId : Int) : Dialog(context, themeResId) {

    class Builder constructor(private val context : Context) {

        /** 息对话框标题 */
        @JvmField
        var title : String? = null
        /**
         * These views are bound only inside create(), and reading them before it runs throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var titleText : TextView
        /** 说明信息 */
        @JvmField
        var message : String? = null
        private lateinit var messageText : TextView
        private lateinit var imageView : ImageView
        var dialog : MsgNewsDialog? = null

        fun setTitle(title : String) : Builder {
            this.title = title
            return this
        }

        fun setMessage(message : String) : Builder {
            this.message = message
            return this
        }

        /** The title and message of one news item; the close image dismisses it (MsgNewsDismissListener). */
        fun create() : MsgNewsDialog {
            if (dialog == null) {
                dialog = MsgNewsDialog(context, R.style.InfoDialog)
            }
            val layout = LayoutInflater.from(context).inflate(R.layout.dialog_msg_news, null)
            titleText = layout.findViewById(R.id.dialog_news_title)
            messageText = layout.findViewById(R.id.dialog_news_message)
            imageView = layout.findViewById(R.id.dialog_news_close)
            // A null title or message leaves the text view empty but still shown, unlike
            // MsgDialog, which hides it.
            titleText.text = title
            messageText.text = message
            imageView.setOnClickListener(MsgNewsDismissListener(this))
            // The layout params go straight to setContentView here, with no separate
            // addContentView step.
            dialog!!.setContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // As MsgDialog: most of a phone's width, a third of a landscape screen's.
            val factor = if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) 0.5 else 0.9
            // Non-portrait uses 0.5, so a screen width of 1000 gives 500, and portrait gives 900.
            val p = dialog!!.window!!.attributes
            p.width = (ScreenUtils.getScreenWidth() * factor).toInt()
            dialog!!.window!!.attributes = p
            // There is no setCanceledOnTouchOutside call, so outside touches keep the Dialog
            // default.
            return dialog!!
        }
    }


}
