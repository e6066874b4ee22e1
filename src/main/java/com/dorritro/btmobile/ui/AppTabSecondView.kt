/*
 * A three-item text tab bar whose XML attributes set the starting position and the two text
 * colors; the layout is then inflated and the starting item drawn as selected. A click on an item
 * text goes through onClick to selectItem, which stores the position, redraws and notifies the
 * listener, while updateSelection only stores and redraws. selectPosition is the shared state:
 * anyone can read it, but only this class writes it.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class AppTabSecondView : LinearLayout, View.OnClickListener {
    var selectPosition = 0//默认位置
        private set
    private var normalColor = R.color.ui_tab_font//未选中字体颜色
    private var activeColor = R.color.ui_tab_active_font//选中字体颜色
    private var listener: OnItemListener? = null//监听

    constructor(context: Context) :this(context,null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AppTabSecondView)
        val count = typedArray.indexCount
        // indexCount covers only the attributes actually set, so each field keeps its default
        // unless the XML gives it.
        for (i in 0 until count) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                R.styleable.AppTabSecondView_app_tab2_v_position -> selectPosition = typedArray.getInteger(R.styleable.AppTabSecondView_app_tab2_v_position,0)
                // The color fields hold resource ids, resolved with ContextCompat.getColor on each
                // update. An attribute absent from XML leaves its field at the default color resource.
                R.styleable.AppTabSecondView_app_tab2_v_font_color -> normalColor = typedArray.getResourceId(R.styleable.AppTabSecondView_app_tab2_v_font_color, R.color.ui_tab_font)
                R.styleable.AppTabSecondView_app_tab2_v_font_active_color -> activeColor = typedArray.getResourceId(R.styleable.AppTabSecondView_app_tab2_v_font_active_color, R.color.ui_tab_active_font)
            }
        }
        typedArray.recycle()
        inflate(context, R.layout.ui_app_tab_second_view, this)
        // Redrawing here instead of calling selectItem means construction never calls the
        // listener, which cannot have been set yet anyway.
        updateSelection(selectPosition)
        findViewById<TextView>(R.id.app_tab_second_item1_text).setOnClickListener(this)
        findViewById<TextView>(R.id.app_tab_second_item2_text).setOnClickListener(this)
        findViewById<TextView>(R.id.app_tab_second_item3_text).setOnClickListener(this)
    }


    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : this(context, attributeSet)

    //更新选择
    fun updateSelection(position: Int) {
        // This stores and redraws without notifying the listener. Each item compares its own
        // index, so position 1 colors item two active and shows only its underline; a value
        // outside 0 to 2 leaves all three in the normal color with every underline hidden.
        selectPosition = position

        findViewById<TextView>(R.id.app_tab_second_item1_text).setTextColor(ContextCompat.getColor(context, if (position == 0) activeColor else normalColor))
        findViewById<TextView>(R.id.app_tab_second_item2_text).setTextColor(ContextCompat.getColor(context, if (position == 1) activeColor else normalColor))
        findViewById<TextView>(R.id.app_tab_second_item3_text).setTextColor(ContextCompat.getColor(context, if (position == 2) activeColor else normalColor))

        // INVISIBLE keeps each underline's space, so the row does not shift as the selection
        // moves.
        findViewById<View>(R.id.app_tab_second_item1_line).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.app_tab_second_item2_line).visibility = if (position == 1) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.app_tab_second_item3_line).visibility = if (position == 2) View.VISIBLE else View.INVISIBLE
    }

    //选中item
    fun selectItem(position: Int) {
        // The listener runs after the redraw, so it sees selectPosition already updated.
        selectPosition = position
        updateSelection(selectPosition)
        listener?.onItemSelected(selectPosition)
    }

    override fun onClick(v: View?) {
        // Each branch looks the item up again and matches the clicked view by equality, so a click
        // on anything other than the three texts does nothing.
        when(v){
            findViewById<TextView>(R.id.app_tab_second_item1_text) -> {
                //更新选中item1
                selectItem(0)
            }
            findViewById<TextView>(R.id.app_tab_second_item2_text) -> {
                //更新选中item2
                selectItem(1)
            }
            findViewById<TextView>(R.id.app_tab_second_item3_text) -> {
                //更新选中item3
                selectItem(2)
            }
        }
    }

    interface OnItemListener {
        /**
         * position：从0开始
         */
        fun onItemSelected(position: Int)
    }

    /** The three item texts, in tab order (MessageActivity). */
    fun initData(firstText: String, secondText: String, thirdText: String) {
        // Only the texts change; the selection and colors stay as they were.
        findViewById<TextView>(R.id.app_tab_second_item1_text).text = firstText
        findViewById<TextView>(R.id.app_tab_second_item2_text).text = secondText
        findViewById<TextView>(R.id.app_tab_second_item3_text).text = thirdText
    }

    fun setOnItemListener(listener: OnItemListener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        this.listener = listener
    }

}
