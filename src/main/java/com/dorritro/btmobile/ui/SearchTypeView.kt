/*
 * Shows an index, a name and a select area, built from XML attributes and ui_search_type_view.
 * Taps on the select area go to listener, which is read at tap time, so a listener set after
 * construction still gets them. setSelectText changes the shown selection, while the index and
 * name stay as read from XML.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class SearchTypeView : LinearLayout{
    //序号
    private var index: String = "1"
    //名称
    private var name: String = "name"

    lateinit var indexText : TextView
    lateinit var nameText : TextView
    lateinit var selectText : TextView
    lateinit var selectLay : View

    companion object {
        const val defaultIndex = 0
    }

    var listener : OnSelectClickListener? = null

    constructor(context: Context) : this(context, null)

    /**
     * Only attributes present in XML are visited; otherwise index and name keep "1" and "name".
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        val a = context.obtainStyledAttributes(attrs, R.styleable.SearchTypeView)
        val n: Int = a.indexCount
        for(i in 0 until n){
            val attr = a.getIndex(i)
            when(attr){
                R.styleable.SearchTypeView_search_type_v_index -> index = "${a.getString(R.styleable.SearchTypeView_search_type_v_index)}"
                R.styleable.SearchTypeView_search_type_v_name -> name = "${a.getString(R.styleable.SearchTypeView_search_type_v_name)}"
                R.styleable.SearchTypeView_search_type_v_select -> a.getString(R.styleable.SearchTypeView_search_type_v_select)
            }
        }
        a.recycle()
        inflate(context,R.layout.ui_search_type_view,this)
        indexText = findViewById<TextView>(R.id.search_type_index)
        nameText = findViewById<TextView>(R.id.search_type_name)
        selectText = findViewById<TextView>(R.id.search_type_select)
        selectLay = findViewById<View>(R.id.search_type_select_lay)

        indexText.text = index
        nameText.text = name
        // The lambda reads listener on each tap, and while it is null a tap does nothing.
        selectLay.setOnClickListener { listener?.onSelect() }
    }

    fun setSelectText(str: String){
        selectText.text = str
    }

    /**
     * Sets [listener] from a plain function, as the pages call it.
     */
    fun setListener(onSelect: () -> Unit) {
        // Each call replaces the previous listener with a new wrapper around the given function.
        listener = object : OnSelectClickListener {
            override fun onSelect() = onSelect()
        }
    }

    interface OnSelectClickListener {
        fun onSelect()
    }

    /**
     * This delegates to the two-argument constructor, and defStyleAttr is not passed on.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)
}
