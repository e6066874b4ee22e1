/*
 * Shows a name and a value, read from XML, in two text views inflated from ui_result_view. After
 * construction only the value can change, through setResult.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class ResultNumberView : LinearLayout {
    //名称
    private var name: String = "value"
    //结果
    private var value: String = "0"

    lateinit var nameText : TextView
    lateinit var valueText : TextView

    constructor(context: Context) : this(context, null)

    /**
     * The fields default to "value" and "0" and are overwritten only by attributes present in XML.
     * The string template turns a null from getString into the text "null".
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        val a = context.obtainStyledAttributes(attrs, R.styleable.ResultNumberView)
        val n: Int = a.indexCount
        for(i in 0 until n){
            val attr = a.getIndex(i)
            when(attr){
                R.styleable.ResultNumberView_result_v_name -> name = "${a.getString(R.styleable.ResultNumberView_result_v_name)}"
                R.styleable.ResultNumberView_result_v_value -> value = "${a.getString(R.styleable.ResultNumberView_result_v_value)}"
            }
        }
        a.recycle()
        inflate(getContext(),R.layout.ui_result_view,this)
        nameText = findViewById<TextView>(R.id.result_name_text)
        valueText = findViewById<TextView>(R.id.result_value_text)
        nameText.text = name
        valueText.text = value

    }

    /**
     * Replaces only the shown text; the private value field keeps what XML gave. It can be called
     * any time after construction, since valueText is assigned in the constructor.
     */
    fun setResult(value: String){
        valueText.text = value
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)
}
