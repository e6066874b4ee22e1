/*
 * A two-item text tab bar whose colors and underline drawable come from XML attributes. The
 * constructor selects the starting item, wires clicks, then sets the underline backgrounds.
 * selectItem and setTabTexts change the selection silently, and only a user click through onClick
 * notifies the listener. selectPosition is public to read and is set only inside the class.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class AppTabView : LinearLayout, View.OnClickListener {
    var selectPosition = 0//默认位置
        private set
    private var normalColor = R.color.ui_tab_font//未选中字体颜色
    private var activeColor = R.color.ui_tab_active_font//选中字体颜色
    private var lineDrawable = R.drawable.ic_tab_line//下划线背景
    private var listener: OnItemListener? = null//监听

    constructor(context: Context) :this(context,null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AppTabView)
        val count = typedArray.indexCount
        // Only attributes present in the XML are visited, so absent ones keep their default
        // resources.
        for (i in 0 until count) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                R.styleable.AppTabView_app_tab_v_position -> selectPosition = typedArray.getInteger(R.styleable.AppTabView_app_tab_v_position,0)
                R.styleable.AppTabView_app_tab_v_font_color -> normalColor = typedArray.getResourceId(R.styleable.AppTabView_app_tab_v_font_color, R.color.ui_tab_font)
                R.styleable.AppTabView_app_tab_v_font_active_color -> activeColor = typedArray.getResourceId(R.styleable.AppTabView_app_tab_v_font_active_color, R.color.ui_tab_active_font)
                R.styleable.AppTabView_app_tab_v_line -> lineDrawable = typedArray.getResourceId(R.styleable.AppTabView_app_tab_v_line, R.drawable.ic_tab_line)
            }
        }
        typedArray.recycle()
        inflate(context, R.layout.ui_app_tab_view, this)
        // No listener can be set yet, and selectItem does not call one, so construction stays
        // silent.
        selectItem(selectPosition)
        findViewById<TextView>(R.id.app_tab_item1_text).setOnClickListener(this)
        findViewById<TextView>(R.id.app_tab_item2_text).setOnClickListener(this)
        // Both underlines use the same drawable resource, chosen by app_tab_v_line or defaulting
        // to ic_tab_line.
        findViewById<View>(R.id.app_tab_item1_line).background = ContextCompat.getDrawable(context, lineDrawable)
        findViewById<View>(R.id.app_tab_item2_line).background = ContextCompat.getDrawable(context, lineDrawable)
    }


    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : this(context, attributeSet)


    /**
     * Sets both labels and selects a position in one call without notifying the listener; for
     * example, setTabTexts(a, b, 1) highlights the second tab.
     */
    fun setTabTexts(tabFirstText: String, tabSecondText: String, position: Int){
        findViewById<TextView>(R.id.app_tab_item1_text).text = tabFirstText
        findViewById<TextView>(R.id.app_tab_item2_text).text = tabSecondText
        selectItem(position)
    }

    //更新选择
    private fun updateSelection(position: Int) {
        // Position 0 highlights item one and shows its underline. Any value other than 0 or 1,
        // such as 2 or -1, leaves both items in the normal color with their underlines INVISIBLE,
        // which keeps their space.
        findViewById<TextView>(R.id.app_tab_item1_text).setTextColor(ContextCompat.getColor(context, if (position == 0) activeColor else normalColor))
        findViewById<TextView>(R.id.app_tab_item2_text).setTextColor(ContextCompat.getColor(context, if (position == 1) activeColor else normalColor))

        findViewById<View>(R.id.app_tab_item1_line).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.app_tab_item2_line).visibility = if (position == 1) View.VISIBLE else View.INVISIBLE
    }


    fun selectItem(position: Int) {
        // This is the public path for code-driven selection; it stores and redraws but never calls
        // the listener.
        selectPosition = position
        updateSelection(position)
    }

    override fun onClick(v: View?) {
        // Clicked views are matched against fresh lookups, and the listener hears the new position
        // only after the redraw.
        when(v){
            findViewById<TextView>(R.id.app_tab_item1_text) -> {
                //更新选中item1
                selectPosition = 0
                selectItem(0)
                listener?.onItemSelected(selectPosition)
            }
            findViewById<TextView>(R.id.app_tab_item2_text) -> {
                //更新选中item2
                selectPosition = 1
                selectItem(1)
                listener?.onItemSelected(selectPosition)
            }
        }
    }


    interface OnItemListener {
        /**
         * position：从0开始
         */
        fun onItemSelected(position: Int)
    }

    fun setOnItemListener(listener: OnItemListener) {
        // A single listener is held, and setting another replaces it.
        this.listener = listener
    }

}
