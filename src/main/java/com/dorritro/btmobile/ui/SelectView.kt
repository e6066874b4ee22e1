/*
 * Builds a row with an index, a name and an optional selection text and image, configured from XML
 * attributes and ui_select_view. The theme value picks one of two color sets: 1 uses the default
 * colors and any other value the black variants. The constructor starts the row in the inactive
 * colors, and callers switch the look with applyActiveColors and applyColors. Both read theme and
 * change only the index head, index and name text colors. Taps on the selection text go to the
 * listener kept in selectListener.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class SelectView : LinearLayout{
    //序号
    private var index: String = "1"
    //名称
    private var name: String = "name"
    //选中
    private var selectValue:String = ""
    //风格
    private var theme = 1
    //显示选择
    private var showSelect: Boolean = false

    lateinit var indexHeadText : TextView
    lateinit var indexText : TextView
    lateinit var nameText : TextView
    lateinit var selectText : TextView
    lateinit var selectImg : ImageView

    private var selectListener : OnSelectClickListener? = null
    /**
     * A read-only view of selectListener. The click handler reads it on each tap, so setListener
     * can be called at any time; while it is null, taps are ignored.
     */
    val listener : OnSelectClickListener?
        get() = selectListener

    fun setListener(l: OnSelectClickListener?) {
        selectListener = l
    }

    companion object{
        const val defaultFlag = 0
    }

    /**
     * Resolves the string resource through the view's context, then delegates to the String
     * overload.
     */
    fun setNameText(strRes:Int){
        setNameText(context.getString(strRes))
    }

    fun setNameText(str: String){
        nameText.text = str
    }

    fun setSelectText(str: String){
        selectText.text = str
    }

    constructor(context: Context) : this(context, null)

    /**
     * Attributes absent from XML leave the field defaults in place. For example, with no theme
     * attribute, theme stays 1.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        val a = context.obtainStyledAttributes(attrs, R.styleable.SelectView)
        val n: Int = a.indexCount
        for(i in 0 until n){
            val attr = a.getIndex(i)
            when(attr){
                R.styleable.SelectView_select_v_index -> index = "${a.getString(R.styleable.SelectView_select_v_index)}"
                R.styleable.SelectView_select_v_name -> name = "${a.getString(R.styleable.SelectView_select_v_name)}"
                R.styleable.SelectView_select_v_select -> selectValue = "${a.getString(R.styleable.SelectView_select_v_select)}"
                R.styleable.SelectView_select_v_select_show -> showSelect = a.getBoolean(R.styleable.SelectView_select_v_select_show,false)
                R.styleable.SelectView_select_v_active -> a.getBoolean(R.styleable.SelectView_select_v_active,false)
                // With theme 2, for example, every later color choice takes the black branch.
                R.styleable.SelectView_select_v_theme -> theme = a.getInt(R.styleable.SelectView_select_v_theme,1)
            }
        }
        a.recycle()
        inflate(context,R.layout.ui_select_view,this)
        indexHeadText = findViewById<TextView>(R.id.select_index_head_text)
        indexText = findViewById<TextView>(R.id.select_index_text)
        nameText = findViewById<TextView>(R.id.select_name_text)
        selectText = findViewById<TextView>(R.id.select_choice_text)
        selectImg = findViewById<ImageView>(R.id.select_choice_img)

        indexText.text = index
        nameText.text = name
        selectText.text = selectValue
        selectText.visibility = if (showSelect) View.VISIBLE else View.GONE
        selectImg.visibility = if (showSelect) View.VISIBLE else View.GONE
        // Only the text gets a click handler; selectImg gets none.
        selectText.setOnClickListener { listener?.onSelect() }
        // This must run after the lookups above, which assign the lateinit views it colors.
        applyColors()
        // These set the selection's text color and the hint color shown while the text is empty.
        // They are fixed here, and neither applyColors nor applyActiveColors changes them.
        if (theme == 1) {
            selectText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_input_color))
            selectText.setHintTextColor(ContextCompat.getColor(context, R.color.ui_step_input_hint_color))
        }else{
            selectText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_input_black_color))
            selectText.setHintTextColor(ContextCompat.getColor(context, R.color.ui_step_input_hint_black_color))
        }
    }

    /**
     * Switches the index head, index and name to the active color set of the current theme;
     * applyColors switches them back.
     */
    fun applyActiveColors(){
        if (theme == 1) {
            indexHeadText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_flag_active_color))
            indexText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_index_active_color))
            nameText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_name_active_color))
        }else{
            indexHeadText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_flag_black_active_color))
            indexText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_index_black_active_color))
            nameText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_name_black_active_color))
        }
    }

    fun applyColors(){
        if (theme == 1) {
            indexHeadText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_flag_color))
            indexText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_index_color))
            nameText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_name_color))
        }else{
            indexHeadText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_flag_black_color))
            indexText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_index_black_color))
            nameText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_name_black_color))
        }
    }


    interface OnSelectClickListener {
        fun onSelect()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

}
