/*
 * A four-item tab bar in which each item pairs an icon with a label and an underline. The
 * constructor reads the starting position and text colors from XML, draws that selection and
 * registers clicks on each item's layout. onClick maps the layout to an index and calls
 * selectItem, which redraws and notifies the listener. updateSelection swaps icons and colors and
 * uses the saved language setting to decide whether underlines show at all.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class MainTabView : LinearLayout, View.OnClickListener {
    /**
     * It is kept private, so callers learn the position only through the listener.
     */
    private var selectPosition = 0//默认位置
    private var normalColor = R.color.ui_tab_font//未选中字体颜色
    private var activeColor = R.color.ui_tab_active_font//选中字体颜色
    private var listener: OnItemListener? = null//监听

    constructor(context: Context) :this(context,null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MainTabView)
        val count = typedArray.indexCount
        // Only attributes set in the XML are visited; the others keep position 0 and the default
        // color resources.
        for (i in 0 until count) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                R.styleable.MainTabView_main_tab_v_position -> selectPosition = typedArray.getInteger(R.styleable.MainTabView_main_tab_v_position,0)
                R.styleable.MainTabView_main_tab_v_font_color -> normalColor = typedArray.getResourceId(R.styleable.MainTabView_main_tab_v_font_color, R.color.ui_tab_font)
                R.styleable.MainTabView_main_tab_v_font_active_color -> activeColor = typedArray.getResourceId(R.styleable.MainTabView_main_tab_v_font_active_color, R.color.ui_tab_active_font)
            }
        }
        typedArray.recycle()
        inflate(context, R.layout.ui_main_tab_view, this)
        // Using updateSelection rather than selectItem keeps construction from calling a listener.
        updateSelection(selectPosition)
        findViewById<LinearLayout>(R.id.item_tab_scan_lay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_tab_battery_lay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_tab_search_lay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_tab_setting_lay).setOnClickListener(this)
    }


    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : this(context, attributeSet)

    //更新选择
    fun updateSelection(position: Int) {
        // This is public and silent: it stores and redraws without notifying. Position 1, for
        // example, shows the active battery icon and color, with plain icons and the normal color
        // on the other three; a value outside 0 to 3 shows all four as unselected.
        selectPosition = position

        findViewById<ImageView>(R.id.item_tab_scan_img).setImageResource(if (position == 0) R.drawable.ic_tab_scan_active_svg else R.drawable.ic_tab_scan_svg)
        findViewById<TextView>(R.id.item_tab_scan_text).setTextColor(ContextCompat.getColor(context, if (position == 0) activeColor else normalColor))
        findViewById<ImageView>(R.id.item_tab_battery_img).setImageResource(if (position == 1) R.drawable.ic_tab_battery_active_svg else R.drawable.ic_tab_battery_svg)
        findViewById<TextView>(R.id.item_tab_battery_text).setTextColor(ContextCompat.getColor(context, if (position == 1) activeColor else normalColor))
        findViewById<ImageView>(R.id.item_tab_search_img).setImageResource(if (position == 2) R.drawable.ic_tab_search_active_svg else R.drawable.ic_tab_search_svg)
        findViewById<TextView>(R.id.item_tab_search_text).setTextColor(ContextCompat.getColor(context, if (position == 2) activeColor else normalColor))
        findViewById<ImageView>(R.id.item_tab_setting_img).setImageResource(if (position == 3) R.drawable.ic_tab_setting_active_svg else R.drawable.ic_tab_setting_svg)
        findViewById<TextView>(R.id.item_tab_setting_text).setTextColor(ContextCompat.getColor(context, if (position == 3) activeColor else normalColor))

        // The language preference is read from the default SharedPreferences on every call. With
        // en or zh_CN, the selected underline is VISIBLE and the rest INVISIBLE, keeping their
        // space. Any other value, including an unset one read as empty, hides all four with GONE
        // so they take no space.
        if (TextUtils.equals("en", PreferenceManager.getDefaultSharedPreferences(context).getString("language", "")) || TextUtils.equals("zh_CN", PreferenceManager.getDefaultSharedPreferences(context).getString("language", "")) || TextUtils.equals("zh_CN", PreferenceManager.getDefaultSharedPreferences(context).getString("language", ""))) {
            findViewById<View>(R.id.item_tab_scan_line).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
            findViewById<View>(R.id.item_tab_battery_line).visibility = if (position == 1) View.VISIBLE else View.INVISIBLE
            findViewById<View>(R.id.item_tab_search_line).visibility = if (position == 2) View.VISIBLE else View.INVISIBLE
            findViewById<View>(R.id.item_tab_setting_line).visibility = if (position == 3) View.VISIBLE else View.INVISIBLE
        }else{
            findViewById<View>(R.id.item_tab_scan_line).visibility = View.GONE
            findViewById<View>(R.id.item_tab_battery_line).visibility = View.GONE
            findViewById<View>(R.id.item_tab_search_line).visibility = View.GONE
            findViewById<View>(R.id.item_tab_setting_line).visibility = View.GONE
        }
    }

    //选中item
    fun selectItem(position: Int) {
        selectPosition = position
        updateSelection(selectPosition)
        // The listener runs after the redraw, with the position just stored.
        listener?.onItemSelected(selectPosition)
    }

    override fun onClick(v: View?) {
        // Clicks are registered on the item layouts rather than the texts, so a tap anywhere in an
        // item counts; each branch matches against a fresh lookup.
        when(v){
            findViewById<LinearLayout>(R.id.item_tab_scan_lay) -> {
                //更新选中item1
                selectItem(0)
            }
            findViewById<LinearLayout>(R.id.item_tab_battery_lay) -> {
                //更新选中item2
                selectItem(1)
            }
            findViewById<LinearLayout>(R.id.item_tab_search_lay) -> {
                //更新选中item3
                selectItem(2)
            }
            findViewById<LinearLayout>(R.id.item_tab_setting_lay) -> {
                //更新选中item4
                selectItem(3)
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
        // One listener is held, and a new one replaces the previous.
        this.listener = listener
    }

}
