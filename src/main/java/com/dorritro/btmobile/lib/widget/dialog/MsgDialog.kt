/*
 * Builds and sizes a one-message info dialog made of an icon, a text and a close image. Callers
 * set the icon resource, message and listener on MsgDialog.Builder, then call create(). create()
 * inflates dialog_msg, binds the views, fixes the window width from the screen width and
 * orientation, and wires the close image to a MsgDialogConfirmListener that holds the builder. The
 * builder keeps the dialog it made in its dialog field, so later create() calls refill that same
 * instance.
 */
package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import app.ui.dialog.listener.MsgDialogConfirmListener
import com.dorritro.btmobile.lib.R

/**
 * 提示信息对话框
 */
class MsgDialog constructor(context : Context, themeResId : Int) : Dialog(context, themeResId) {

    /**
     * Single-method callback that gets the dialog as a DialogInterface; the builder only stores it
     * in listener.
     */
    fun interface OnClickListener {
        fun onClick(dialog : DialogInterface)
    }

    /**
     * Setters return the builder so they chain, and every value must be set before create(), which
     * reads them once.
     */
    class Builder constructor(private val context : Context) {

        /** 息对话框居中显行显示图标 */
        @JvmField
        var imageRes = 0
        private var imageView : ImageView? = null
        /** 说明信息 */
        private var message : String? = null
        private var messageText : TextView? = null

        private var closeButton : ImageView? = null
        @JvmField
        var listener : OnClickListener? = null

        @JvmField
        var dialog: MsgDialog? = null

        /**
         * Each call inflates a fresh layout and rebinds the view fields, so values changed after a
         * call only show after calling create() again.
         */
        fun create() : MsgDialog {
            // A dialog already in the field, including one assigned through the public field, is
            // kept and refilled instead of replaced.
            if (dialog == null) {
                dialog = MsgDialog(context, R.style.InfoDialog)
            }

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent, so the root's own layout params are not applied and the
            // dialog is given explicit params below.
            val layout = inflater.inflate(R.layout.dialog_msg, null)
            imageView = layout.findViewById(R.id.dialog_msg_img)
            messageText = layout.findViewById(R.id.dialog_msg_text)
            closeButton = layout.findViewById(R.id.dialog_msg_close)


            dialog!!.addContentView(layout, ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT))

            // Width is ScreenUtils.getScreenWidth() times factor, truncated by toInt(). If E() gives
            // 1000, portrait yields 900 and any other orientation yields 300.
            var factor = 0.9
            if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                factor = 0.3
            }
            // The width only takes effect when the attributes are written back through the
            // window's setter.
            val p = dialog!!.window!!.attributes //获取对话框当前的参数值
            p.width = (ScreenUtils.getScreenWidth()*factor).toInt()
            dialog!!.window!!.attributes = p
            // Touches outside the dialog do not close it, so the close image is the way out.
            dialog!!.setCanceledOnTouchOutside(false)
            // The listener gets the builder, not the dialog, so it reaches dialog and listener
            // through it.
            closeButton!!.setOnClickListener(MsgDialogConfirmListener(this))
            // 0 means no icon, and the image is removed from the layout with GONE rather than left
            // as empty space.
            if (imageRes != 0) {
                imageView?.visibility = View.VISIBLE
                imageView?.setImageResource(imageRes)
            }
            else {
                imageView?.visibility = View.GONE
            }

            // A null message hides the text view, while an empty string still leaves it VISIBLE
            // with no text.
            if (message != null) {
                messageText?.visibility = View.VISIBLE
                messageText?.setText(message, TextView.BufferType.NORMAL)
            }
            else {
                messageText?.visibility = View.GONE
            }

            dialog!!.setContentView(layout)
            return dialog as MsgDialog
        }

        fun setImageId(imageResId : Int) : Builder {
            this.imageRes = imageResId
            return this
        }

        fun setListener(listener: OnClickListener) : Builder {
            this.listener = listener
            return this
        }


        /**
         * The string is resolved at once from the builder's context and stored as plain text.
         */
        fun setMessageRes(messageResId : Int) : Builder {
            this.message = context.getString(messageResId)
            return this
        }

        fun setMessage(message : String) : Builder {
            this.message = message
            return this
        }
    }
}
