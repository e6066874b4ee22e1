/*
 * Builds an icon-and-text entry from XML attributes. The constructor reads the icon, the text and
 * an optional text color, inflates ui_item_main_view into itself, and copies the values onto the
 * inflated image and text views. None of them can be changed after construction.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.ui_item_main_view.view.*

class MainView : LinearLayout{
    //图标
    private var iconResId: Int = 0
    //名称
    private var text: String = ""
    //字体颜色
    private var fontColorResId: Int = 0

    constructor(context: Context) : this(context, null)

    // indexCount counts only the attributes set in XML, so any attribute left unset keeps its
    // field default.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        val a = context.obtainStyledAttributes(attrs, R.styleable.MainView)
        val n: Int = a.indexCount
        for(i in 0 until n){
            val attr = a.getIndex(i)
            when(attr){
                R.styleable.MainView_main_v_icon -> iconResId = a.getResourceId(R.styleable.MainView_main_v_icon, R.drawable.ic_setting_default_svg)
                R.styleable.MainView_main_v_text -> text = "${a.getString(R.styleable.MainView_main_v_text)}"
                R.styleable.MainView_main_v_font_color -> fontColorResId = a.getResourceId(R.styleable.MainView_main_v_font_color, R.color.font_color)
            }
        }
        a.recycle()
        // Inflation must come before the synthetic lookups below, because they find their children
        // inside this view.
        inflate(getContext(),R.layout.ui_item_main_view,this)
        item_main_menu_img.setImageResource(iconResId)
        item_main_menu_text.text = text
        // A value of 0 means no color attribute was given, so the layout's own text color stays.
        if (fontColorResId != 0) item_main_menu_text.setTextColor(ContextCompat.getColor(getContext(), fontColorResId))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

}
