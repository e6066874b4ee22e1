/*
 * Lays out a centred row holding an indeterminate spinner and a text that starts as the loading
 * string, all sized from the screen density; setText only replaces that text.
 */
package com.dorritro.btmobile.ui.recycler

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dorritro.btmobile.ui.R

/**
 * Pull-to-refresh header: a small spinner with a loading text. Callers wrap it in SmartRefresh's RefreshHeaderWrapper.
 */
open class HeaderView(context: Context) : LinearLayout(context) {

    val progressBar: ProgressBar
    val textView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Sizes are in dp: at density 2.0 the padding is 24 px, the spinner is 40 px square and
        // the text's start margin is 16 px.
        val density = context.resources.displayMetrics.density
        val padding = (12 * density).toInt()
        setPadding(padding, padding, padding, padding)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val size = (20 * density).toInt()
        progressBar = ProgressBar(context).also {
            it.isIndeterminate = true
            addView(it, LayoutParams(size, size))
        }
        textView = TextView(context).also {
            it.text = context.getString(R.string.lms_tip_loading)
            // A plain float size is read as sp.
            it.textSize = 13f
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.marginStart = (8 * density).toInt()
            addView(it, lp)
        }
    }

    /** Shows the given text beside the spinner. */
    fun setText(text: CharSequence) {
        textView.text = text
    }
}
