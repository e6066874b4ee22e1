/*
 * A compound LinearLayout that reads an icon and a text from its XML attributes, inflates its item
 * layout into itself, and shows both. The attributes are read and recycled before inflating, then
 * applied once to the two child views, whose references stay public for later changes.
 */
package com.dorritro.btmobile.ui.land

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorritro.btmobile.ui.R

/**
 * MainMenu主页面的button视图
 */
class MainViewLand : LinearLayout {

    lateinit var contentText : TextView
    /**
     * Stays empty when the text attribute is absent.
     */
    private var title : String = ""
    lateinit var iconView: ImageView
    /**
     * Stays 0 when the icon attribute is absent; the fallback drawable applies only when the
     * attribute is present but does not resolve to a resource id.
     */
    private var iconRes : Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MainViewLand)

        val attachNum = typedArray.indexCount
        for (i in 0 until attachNum) {
            when(val attachIndex = typedArray.getIndex(i)){
                R.styleable.MainViewLand_main_l_v_icon -> {
                    // 图标 id
                    iconRes = typedArray.getResourceId(attachIndex , R.drawable.ic_setting_default_svg)
                }
                R.styleable.MainViewLand_main_l_v_text ->{
                    // The template turns a null result into the literal text "null".
                    title = "${typedArray.getString(attachIndex)}"
                }
            }
        }
        // The TypedArray must not be used after recycle, so every value is copied into fields
        // first.
        typedArray.recycle()
        inflate(context, R.layout.ui_item_main_view_land, this)
        /**内容*/
        contentText = findViewById<TextView>(R.id.item_main_menu_text)
        /**图标*/
        iconView = findViewById<ImageView>(R.id.item_main_menu_img)
        iconView.setImageResource(iconRes)
        contentText.text = title
    }

    /**
     * defStyleAttr is not used; this behaves like the two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)
}
