/*
 * Builds a prompt like TipDialog on the same dialog_tip layout, but with callbacks of its own
 * OnClickListener type and with the message view kept on the dialog. create() inflates the layout,
 * stores the message TextView in the dialog's messageText and sizes the window. It then attaches
 * TipVolConfirmListener and TipVolCancelListener, both built on the builder, and shows or hides
 * the parts; the title and icon are hidden in every case. Back presses are ignored by the empty
 * onBackPressed.
 */
package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ScreenUtils
import app.ui.dialog.listener.TipVolCancelListener
import app.ui.dialog.listener.TipVolConfirmListener
import com.dorritro.btmobile.lib.R

/**
 * 提示并取消或确定对话框
 */
class TipVolDialog constructor(context : Context, themeResId : Int) : Dialog(context, themeResId) {

    /**
     * This callback is stored as positiveListener or negativeListener and gets the dialog as a
     * DialogInterface.
     */
    fun interface OnClickListener {
        fun onClick(dialog : DialogInterface)
    }

    /**
     * Only Builder.create() sets this, and keeping it on the dialog lets code holding just the
     * dialog change the shown text later. Reading it before create() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var messageText : TextView

    class Builder constructor(val context : Context) {
        /** 图标 */
        private var imageView : ImageView? = null
        /** 对话框标题 */
        private var titleText : TextView? = null
        /** 说明信息 */
        @JvmField
        var message : String? = null
        /** 正确按钮文字 */
        @JvmField
        var positiveText : String? = null
        private var positiveButton : Button? = null
        /** 取消按钮文字 */
        @JvmField
        var negativeText : String? = null
        private var negativeButton : Button? = null

        @JvmField
        var positiveListener : OnClickListener? = null
        @JvmField
        var negativeListener : OnClickListener? = null

        @JvmField
        var dialog : TipVolDialog? = null

        /**
         * A dialog already in the dialog field is reused, and its messageText is rebound to the
         * new layout on every call.
         */
        fun create() : TipVolDialog {
            if (dialog == null) {
                dialog = TipVolDialog(context, R.style.InfoDialog)
            }

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_tip, null)
            imageView = layout.findViewById(R.id.dialog_tip_img)
            titleText = layout.findViewById(R.id.dialog_tip_title_text)
            dialog!!.messageText = layout.findViewById(R.id.dialog_tip_msg_text)
            positiveButton = layout.findViewById(R.id.dialog_tip_success_btn)
            negativeButton = layout.findViewById(R.id.dialog_tip_cancel_btn)


            dialog!!.addContentView(layout, ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT))
            // With a screen width of 1200, portrait gives 1080 and any other orientation gives
            // 420.
            val factor = if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) 0.35 else 0.9
            val p = dialog!!.window!!.attributes
            p.width = (ScreenUtils.getScreenWidth()*factor).toInt()
            dialog!!.window!!.attributes = p
            // Touches outside never close this dialog.
            dialog!!.setCanceledOnTouchOutside(false)

            positiveButton!!.setOnClickListener(TipVolConfirmListener(this))
            negativeButton!!.setOnClickListener(TipVolCancelListener(this))

            if (positiveText != null) {
                positiveButton!!.text = positiveText
            }
            // Null or empty negative text hides the button and clears its text.
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton!!.visibility = View.VISIBLE
                negativeButton!!.text = negativeText
            }
            else {
                negativeButton!!.visibility = View.GONE
                negativeButton!!.text = ""
            }

            imageView?.visibility = View.GONE
            // Unlike TipDialog, the title is hidden even when a message is set, and this builder
            // has no title setter.
            titleText?.visibility = View.GONE

            if (message != null) {
                dialog!!.messageText.visibility = View.VISIBLE
                dialog!!.messageText.setText(message, TextView.BufferType.NORMAL)
            }
            else {
                dialog!!.messageText.visibility = View.GONE
            }

            dialog!!.setContentView(layout)
            return dialog as TipVolDialog
        }

        fun setMessage(message : String) : Builder {
            this.message = message
            return this
        }

        /**
         * 设置取消按钮文字，回调为空操作
         */
        fun setNegativeButtonRes(@StringRes negativeResId : Int) : Builder {
            // The no-op listener gives the button a callback object whose onClick runs no code of
            // its own.
            this.negativeText = context.getString(negativeResId)
            negativeListener = object : OnClickListener {
                override fun onClick(dialog: DialogInterface) {
                }
            }
            return this
        }

        /**
         * 设置确定文字
         *
         * positiveText 确定按钮文字
         * @param listener OnClickListener
         */
        fun setPositiveButton(positiveText : String, listener: OnClickListener) : Builder {
            // Positive text set here is always applied, and without this call the button keeps the
            // layout's text.
            this.positiveText = positiveText
            this.positiveListener = listener
            return this
        }
    }

    /**
     * 锁死系统返回键
     */
    override fun onBackPressed() {}

}
