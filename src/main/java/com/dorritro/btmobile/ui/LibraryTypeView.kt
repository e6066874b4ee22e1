/*
 * A tappable selector row showing a hint and a chosen text, both seeded from XML attributes. Taps
 * on the row go to the listener, and setSelectText can replace the shown text later.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class LibraryTypeView : LinearLayout {
    /**
     * The TextView shows this hint whenever its text is empty; it stays Select when the XML gives
     * none.
     */
    private var hint: String = "Select"
    private var selectText: String = ""
    var listener: OnSelectClickListener? = null//监听

    constructor(context: Context) :this(context,null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.LibraryTypeView)
        val count = typedArray.indexCount
        for (i in 0 until count) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                R.styleable.LibraryTypeView_library_type_v_hint -> hint = "${typedArray.getString(R.styleable.LibraryTypeView_library_type_v_hint)}"
                R.styleable.LibraryTypeView_library_type_v_name -> selectText = "${typedArray.getString(R.styleable.LibraryTypeView_library_type_v_name)}"
            }
        }
        typedArray.recycle()
        inflate(context, R.layout.ui_library_type_view, this)
        findViewById<TextView>(R.id.library_type_select).hint = hint
        findViewById<TextView>(R.id.library_type_select).text = selectText
        // The lambda reads listener at click time, so a listener assigned after inflation still
        // receives taps; with none set, taps do nothing.
        findViewById<LinearLayout>(R.id.library_type_select_lay).setOnClickListener { listener?.onSelectClick() }
    }


    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : this(context, attributeSet)


    fun setSelectText(str: String){
        // Only the TextView changes; the selectText field keeps its XML value.
        findViewById<TextView>(R.id.library_type_select).text = str
    }

    interface OnSelectClickListener {
        fun onSelectClick()
    }

    companion object {
        const val initialPosition = 0
    }

}
