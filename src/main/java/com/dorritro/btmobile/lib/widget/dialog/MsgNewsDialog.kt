package com.dorritro.btmobile.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

class MsgNewsDialog constructor(context : Context, themeResId : Int) : Dialog(context, themeResId) {

    class Builder constructor(private val context : Context) {

        /** 息对话框标题 */
        @JvmField
        var title : String? = null
        /**
         * These lateinit fields throw UninitializedPropertyAccessException if read before they are
         * assigned.
         */
        private lateinit var titleText : TextView
        /** 说明信息 */
        @JvmField
        var message : String? = null
        private lateinit var messageText : TextView
        private lateinit var imageView : ImageView
        private lateinit var dialog : MsgNewsDialog

    }


}
