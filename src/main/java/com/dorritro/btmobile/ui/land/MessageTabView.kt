/*
 * Draws a three-tab header and marks one tab as selected, chosen by an XML attribute. The
 * constructor reads the index, inflates the tab layout into itself, and then applies it. The
 * selected tab gets white text and a visible underline; the other two get tab_msg_color and lose
 * their underlines. setTagIndex is private, so the selection is set only during construction.
 */
package com.dorritro.btmobile.ui.land

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorritro.btmobile.ui.R

/**
 * 消息页的标签切换视图
 */
class MessageTabView : LinearLayout {

    /**
     * 0 selects the first tab, 1 the second, and any other value the third.
     */
    private var tagIndex : Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageTabView)

        val attachNum = typedArray.indexCount
        for (i in 0 until attachNum) {
            when(val attachIndex = typedArray.getIndex(i)){
                R.styleable.MessageTabView_message_tag_index -> {
                    // 选中标签的序号
                    tagIndex = typedArray.getInt(attachIndex, 0)
                }
            }
        }
        typedArray.recycle()
        inflate(context, R.layout.ui_message_tab_view, this)
        // Must run after inflate, because it looks up the child views; before that, findViewById
        // returns null and the non-null typed lookups would throw.
        setTagIndex(tagIndex)
    }

    /**
     * defStyleAttr is ignored and passed nowhere.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

    private fun setTagIndex(index : Int){
        tagIndex = index
        // Each branch sets all six views, so nothing from an earlier state remains; e.g. 2, -1 or
        // 7 all fall to the else branch and highlight the third tab.
        when(tagIndex){
            0 -> {
                findViewById<TextView>(R.id.message_tag_item).setTextColor(ContextCompat.getColor(context, R.color.white))
                findViewById<TextView>(R.id.message_tag_item2).setTextColor(ContextCompat.getColor(context, R.color.tab_msg_color))
                findViewById<TextView>(R.id.message_tag_item3).setTextColor(ContextCompat.getColor(context, R.color.tab_msg_color))
                findViewById<View>(R.id.message_tag_line).visibility = View.VISIBLE
                findViewById<View>(R.id.message_tag_line2).visibility = View.GONE
                findViewById<View>(R.id.message_tag_line3).visibility = View.GONE
            }
            1 -> {
                findViewById<TextView>(R.id.message_tag_item).setTextColor(ContextCompat.getColor(context, R.color.tab_msg_color))
                findViewById<TextView>(R.id.message_tag_item2).setTextColor(ContextCompat.getColor(context, R.color.white))
                findViewById<TextView>(R.id.message_tag_item3).setTextColor(ContextCompat.getColor(context, R.color.tab_msg_color))
                findViewById<View>(R.id.message_tag_line).visibility = View.GONE
                findViewById<View>(R.id.message_tag_line2).visibility = View.VISIBLE
                findViewById<View>(R.id.message_tag_line3).visibility = View.GONE
            }
            else -> {
                findViewById<TextView>(R.id.message_tag_item).setTextColor(ContextCompat.getColor(context, R.color.tab_msg_color))
                findViewById<TextView>(R.id.message_tag_item2).setTextColor(ContextCompat.getColor(context, R.color.tab_msg_color))
                findViewById<TextView>(R.id.message_tag_item3).setTextColor(ContextCompat.getColor(context,R.color.white))
                findViewById<View>(R.id.message_tag_line).visibility = View.GONE
                findViewById<View>(R.id.message_tag_line2).visibility = View.GONE
                findViewById<View>(R.id.message_tag_line3).visibility = View.VISIBLE
            }
        }
    }
}
