/*
 * Builds a row from XML attributes: a leading icon, a text, a trailing image shown by default and
 * a bottom line hidden by default, all inflated from ui_setting_view. Every value is applied once
 * in the constructor, and the view lookups must follow inflation.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class SettingView : LinearLayout{
    //图标
    private var iconResId: Int = 0
    //名称
    private var text: String = ""
    //显示更多
    private var showMore: Boolean = true
    //显示底线
    private var showLine: Boolean = false

    lateinit var headImg : ImageView
    lateinit var contentText : TextView
    lateinit var endImg : ImageView

    constructor(context: Context) : this(context, null)

    /**
     * Only attributes present in XML are visited. An absent icon leaves iconResId at 0, and the
     * default drawable is used only when the icon attribute holds a value that is not a resource.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        val a = context.obtainStyledAttributes(attrs, R.styleable.SettingView)
        val n: Int = a.indexCount
        for(i in 0 until n){
            val attr = a.getIndex(i)
            when(attr){
                R.styleable.SettingView_setting_icon -> iconResId = a.getResourceId(R.styleable.SettingView_setting_icon, R.drawable.ic_setting_default_svg)
                R.styleable.SettingView_setting_text -> text = "${a.getString(R.styleable.SettingView_setting_text)}"
                R.styleable.SettingView_setting_more -> showMore = a.getBoolean(R.styleable.SettingView_setting_more, true)
                R.styleable.SettingView_setting_line -> showLine = a.getBoolean(R.styleable.SettingView_setting_line, false)
            }
        }
        a.recycle()
        inflate(getContext(),R.layout.ui_setting_view,this)
        contentText = findViewById<TextView>(R.id.item_setting_text)
        headImg = findViewById<ImageView>(R.id.item_setting_image)
        endImg = findViewById<ImageView>(R.id.item_setting_end_image)

        headImg.setImageResource(iconResId)
        contentText.text = text
        // setting_more set to false hides the trailing image; if the attribute is absent, the
        // image stays visible because showMore starts true.
        if (showMore) endImg.visibility = View.VISIBLE else endImg.visibility = View.GONE
        // The line view is looked up here and not kept in a field, so this class offers no way to
        // toggle it later.
        findViewById<View>(R.id.item_setting_line).visibility =  if (showLine) View.VISIBLE else View.GONE
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)
}
