package com.dorritro.btmobile.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The pages' "get code" button: one line whose text scrolls (marquee) when it is longer than the button, as the
 * translated labels can be; the countdown observers disable it and show the seconds left.
 */
class MarqueeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    /** A marquee runs only on a focused view: report focus so the text scrolls without taking it. */
    override fun isFocused(): Boolean = true
}
