package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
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
import app.ui.dialog.listener.TipCancelListener
import app.ui.dialog.listener.TipConfirmListener
import com.dorritro.btmobile.lib.R

/**
 * 提示并取消或确定对话框
 */
class TipDialog constructor(context : Context, themeResId : Int) : Dialog(context, themeResId) {

    /**
     * create() can run more than once: it reuses dialog if set and inflates a new layout each
     * call, so the view fields track the newest layout.
     */
    class Builder constructor(private val context : Context) {


        private var imageView : ImageView? = null
        /** 对话框标题 */
        private var title : String? = null
        private var titleText : TextView? = null
        /** 说明信息 */
        private var message : String? = null
        private var messageText : TextView? = null
        /** 正确按钮文字 */

        private var positiveText : String? = null
        private var positiveButton : Button? = null
        /** 取消按钮文字 */
        private var negativeText: String? = null
        private var negativeButton : Button? = null
        /** 点击外部关闭弹框 */
        private var cancelable : Boolean = false
        /** 正确按钮事件监听 */
        @JvmField
        var positiveAction : (() -> Unit)? = null
        /** 取消按钮事件监听 */
        @JvmField
        var negativeAction : (() -> Unit)? = null

        @JvmField
        var dialog: TipDialog? = null

        fun create() : TipDialog {
            if (dialog == null) {
                dialog = TipDialog(context, R.style.InfoDialog)
            }

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_tip, null)
            imageView = layout.findViewById(R.id.dialog_tip_img)
            titleText = layout.findViewById(R.id.dialog_tip_title_text)
            messageText = layout.findViewById(R.id.dialog_tip_msg_text)
            positiveButton = layout.findViewById(R.id.dialog_tip_success_btn)
            negativeButton = layout.findViewById(R.id.dialog_tip_cancel_btn)

            //设置对话框宽高度
            dialog!!.addContentView(layout, ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT))
            // Any orientation other than portrait uses 0.35. If ScreenUtils.getScreenWidth() gives
            // 1000, the width is 350 there and 900 in portrait, truncated by toInt().
            val factor = if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) 0.35 else 0.9
            val p = dialog!!.window!!.attributes //获取对话框当前的参数值
            p.width = (ScreenUtils.getScreenWidth()*factor).toInt()

            dialog!!.window!!.attributes = p
            // cancelable is private and never reassigned in this class, so outside touches do not
            // dismiss.
            dialog!!.setCanceledOnTouchOutside(cancelable)

            // Both listeners are given the builder, not the dialog. TipCancelListener runs
            // positiveAction and TipConfirmListener negativeAction.
            positiveButton!!.setOnClickListener(TipCancelListener(this))
            negativeButton!!.setOnClickListener((TipConfirmListener(this)))

            // Null keeps the layout's own button text. The positive button stays visible either
            // way.
            if (positiveText != null) {
                positiveButton!!.text = positiveText
            }
            // Null and empty both hide the cancel button, and its text is cleared as well.
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton!!.visibility = View.VISIBLE
                negativeButton!!.text = negativeText
            }
            else {
                negativeButton!!.visibility = View.GONE
                negativeButton!!.text = ""
            }

            // The image is always hidden in this dialog.
            imageView?.visibility = View.GONE

            if (title != null) {
                titleText?.visibility = View.VISIBLE
                titleText?.setText(title, TextView.BufferType.NORMAL)
            }
            else {
                titleText?.visibility = View.GONE
            }

            // Only null hides the message. An empty string leaves the view visible and blank.
            if (message != null) {
                messageText?.visibility = View.VISIBLE
                messageText?.setText(message, TextView.BufferType.NORMAL)
            }
            else {
                messageText?.visibility = View.GONE
            }

            dialog!!.setContentView(layout)
            return dialog as TipDialog
        }

        /**
         * 设置取消按钮文字，并设置回调事件
         */
        fun setNegativeButtonRes(@StringRes negativeResId: Int, okAction : (() -> Unit)? ) : Builder {
            // okAction is stored as the cancel action, despite its name.
            this.negativeText = context.getString(negativeResId)
            this.negativeAction = okAction
            return this
        }

        fun setNegativeButton(negativeStr: String, okAction : (() -> Unit)? =null ) : Builder {
            this.negativeText = negativeStr
            this.negativeAction = okAction
            return this
        }

        /**
         * 设置标题; without one the title line stays hidden.
         */
        fun setTitle(text : String) : Builder {
            this.title = text
            return this
        }
        /**
         * 设置提示内容，根据id从string.xml中获取内容
         */
        fun setMessageRes(@StringRes messageResId : Int) : Builder {
            // The string is resolved immediately with the builder's context. An unknown id throws
            // Resources.NotFoundException.
            this.message = context.getString(messageResId)
            return this
        }
        /**
         * 设置提示内容
         */
        fun setMessage(text : String) : Builder {
            this.message = text
            return this
        }
        /**
         * Same as setPositiveButton, but the text comes from a string resource.
         */
        fun setPositiveButtonRes(@StringRes positiveResId: Int, okAction : (() -> Unit)?) : Builder {
            this.positiveText = context.getString(positiveResId)
            this.positiveAction = okAction
            return this
        }
        /**
         * 设置确定文字
         *
         * positiveText 确定按钮文字
         */
        fun setPositiveButton(positiveText: String, okAction : (() -> Unit)?) : Builder {
            this.positiveText = positiveText
            this.positiveAction = okAction
            return this
        }
    }

    /**
     * 锁死系统返回键
     */
    override fun onBackPressed() {}
}
