/*
 * Builds a step row from its layout and styled attributes, then exposes the typed text, the parsed
 * number and a type string set by the caller. A click on the input goes to a shared click listener
 * built with this view, while every text change is forwarded to the one lambda given to
 * setOnTextChangedListener. requestInput and onSoftInputHidden move the focus and keyboard into
 * and out of the input. Colors come from colorStyle: 1 picks the light set, any other value the
 * black set.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.widget.listener.SelectInputViewClickListener

/**
 * Numbered step row like [SelectView] whose choice is a number typed in (the rating of a battery
 * standard); [type] is the standard the number belongs to, [value] the number or -1 when empty.
 */
class SelectInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Read from the theme attribute in init, default 1; changing it later affects only a later
     * applyColors call.
     */
    var colorStyle = 1
    val indexHeadText: TextView
    val indexText: TextView
    val nameText: TextView
    val inputText: EditText

    private var selectListener: OnSelectClickListener? = null
    val listener: OnSelectClickListener?
        get() = selectListener
    private var textChangedListener: ((String) -> Unit)? = null

    /** The battery standard the typed value is checked against. */
    private var inputType: String = ""
    val type: String
        get() = inputType

    val selectText: String
        get() = inputText.text.toString()

    /** The typed number, -1 when the input is empty or not a number. */
    val value: Int
        get() = selectText.trim().toIntOrNull() ?: -1

    init {
        // Missing attributes fall back to index "3", an empty name and style 1; the typed array is
        // recycled before inflating, since it must not be read after recycle.
        val a = context.obtainStyledAttributes(attrs, R.styleable.SelectInputView)
        val index = a.getString(R.styleable.SelectInputView_select_v_index) ?: "3"
        val name = a.getString(R.styleable.SelectInputView_select_v_name) ?: ""
        colorStyle = a.getInt(R.styleable.SelectInputView_select_v_theme, 1)
        a.recycle()
        // Inflates into this layout, so the child ids below are looked up on this view.
        inflate(context, R.layout.ui_select_input_view, this)
        indexHeadText = findViewById(R.id.select_input_index_head_text)
        indexText = findViewById(R.id.select_input_index_text)
        nameText = findViewById(R.id.select_input_name_text)
        inputText = findViewById(R.id.select_input_edit)
        indexText.text = index
        nameText.text = name
        inputText.setOnClickListener(SelectInputViewClickListener(this))
        inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Fires after each change, including text set by setSelectText; a null Editable is
            // passed on as an empty string, and nothing happens while no listener is set.
            override fun afterTextChanged(s: Editable?) {
                textChangedListener?.invoke(s?.toString() ?: "")
            }
        })
        // applyColors recolors only the three labels; the input's text and hint colors are chosen
        // here once, by the same colorStyle test.
        applyColors()
        if (colorStyle == 1) {
            inputText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_input_color))
            inputText.setHintTextColor(ContextCompat.getColor(context, R.color.ui_step_input_hint_color))
        } else {
            inputText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_input_black_color))
            inputText.setHintTextColor(ContextCompat.getColor(context, R.color.ui_step_input_hint_black_color))
        }
    }

    fun setListener(l: OnSelectClickListener?) {
        selectListener = l
    }

    fun setOnTextChangedListener(l: (String) -> Unit) {
        textChangedListener = l
    }

    fun setType(type: String) {
        inputType = type
    }

    fun setSelectText(text: String) {
        inputText.setText(text)
    }

    fun setHintText(text: String) {
        inputText.hint = text
    }

    /** Focuses the input and opens the keyboard for it. */
    fun requestInput() {
        inputText.requestFocus()
        // Puts the cursor after the last character; focus comes first so the keyboard opens for
        // this input.
        inputText.setSelection(inputText.text.length)
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** The keyboard went away: the input gives up its focus. */
    fun onSoftInputHidden() {
        inputText.clearFocus()
    }

    /**
     * Call again after changing colorStyle to recolor the labels.
     */
    fun applyColors() {
        if (colorStyle == 1) {
            indexHeadText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_flag_color))
            indexText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_index_color))
            nameText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_name_color))
        } else {
            indexHeadText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_flag_black_color))
            indexText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_index_black_color))
            nameText.setTextColor(ContextCompat.getColor(context, R.color.ui_step_name_black_color))
        }
    }

    interface OnSelectClickListener {
        fun onSelect()
    }
}
