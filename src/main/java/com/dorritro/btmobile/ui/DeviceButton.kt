/*
 * A fixed two-line label whose texts come only from the device_btn_text and device_btn_second_text
 * XML attributes. The constructor reads them, inflates the layout and writes them into the two
 * TextViews, and no method changes them afterwards.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class DeviceButton : LinearLayout {
    private var text: String = ""
    private var secondText: String = ""
    private lateinit var contentText: TextView
    private lateinit var secondContentText: TextView

    constructor(context: Context) :this(context,null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DeviceButton)
        val count = typedArray.indexCount
        for (i in 0 until count) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                // An attribute not given in the XML leaves its text empty; if getString returns
                // null, the string template turns it into the literal text null.
                R.styleable.DeviceButton_device_btn_text -> text = "${typedArray.getString(R.styleable.DeviceButton_device_btn_text)}"
                R.styleable.DeviceButton_device_btn_second_text -> secondText = "${typedArray.getString(R.styleable.DeviceButton_device_btn_second_text)}"
            }
        }
        typedArray.recycle()
        inflate(context, R.layout.ui_device_button_view, this)
        // The lateinit views are bound right after inflating, before their first use below.
        contentText = findViewById(R.id.device_content_text)
        secondContentText = findViewById(R.id.device_second_content_text)
        contentText.text = text
        secondContentText.text = secondText
    }


    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : this(context, attributeSet)


}
