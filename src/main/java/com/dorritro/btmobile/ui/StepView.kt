/*
 * Shows a row of up to eight step labels for a multi-stage flow. Init inflates the layout, caches
 * the labels and hides the eighth label and its line unless updateStepLayout later gets a value
 * above 7. setStep then styles each label as active or inactive against thresholds in hundreds.
 */
package com.dorritro.btmobile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

class StepView : LinearLayout {

    /**
     * Must be declared above the init block so it already holds 7 when init reads it; declared
     * below, it would still be 0 there.
     */
    private var step = 7
    lateinit var stepText1: TextView
    lateinit var stepText2: TextView
    lateinit var stepText3: TextView
    lateinit var stepText4: TextView
    lateinit var stepText5: TextView
    lateinit var stepText6: TextView
    lateinit var stepText7: TextView
    lateinit var stepText8: TextView
    lateinit var stepLine8: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Runs once, whichever constructor is used; the findViewById lookups depend on inflate having
     * run first.
     */
    init {
        inflate(getContext(), R.layout.ui_step_view, this)
        stepText1 = findViewById(R.id.step1)
        stepText2 = findViewById(R.id.step2)
        stepText3 = findViewById(R.id.step3)
        stepText4 = findViewById(R.id.step4)
        stepText5 = findViewById(R.id.step5)
        stepText6 = findViewById(R.id.step6)
        stepText7 = findViewById(R.id.step7)
        stepText8 = findViewById(R.id.step8)
        stepLine8 = findViewById(R.id.step_line8)
        updateStepLayout(step)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only a value above 7 shows the eighth label and its line; any other value, including 0 or a
     * negative one, hides them, so 3 and 7 look the same here.
     */
    fun updateStepLayout(step: Int){
        this.step = step
        //根据step 控制流程步骤的数量
        if (step > 7) {
            stepText8.visibility = VISIBLE
            stepLine8.visibility = VISIBLE
        }else{
            stepText8.visibility = GONE
            stepLine8.visibility = GONE
        }
    }

    /**
     * Sets both text colour and background, so a label fully switches state whatever it showed
     * before.
     */
    fun applyStepStyle(text: TextView, isActive: Boolean) {
        if (isActive) {
            text.setTextColor(ContextCompat.getColor(context,R.color.ui_step_active_font))
            text.background = ContextCompat.getDrawable(context,R.drawable.ui_step_active_bg)
        }else{
            text.setTextColor(ContextCompat.getColor(context,R.color.ui_step_font))
            text.background = ContextCompat.getDrawable(context,R.drawable.ui_step_bg)
        }
    }

    /**
     * Label n becomes active once step reaches n*100. For example, 350 activates labels 1 to 3 and
     * leaves 4 to 8 inactive. This neither changes the stored step count nor visibility, so a
     * hidden eighth label is still styled.
     */
    fun setStep(step: Int) {
        val active1 = step > 99
        applyStepStyle(stepText1, active1)
        val active2 = step > 199
        applyStepStyle(stepText2, active2)
        val active3 = step > 299
        applyStepStyle(stepText3, active3)
        val active4 = step > 399
        applyStepStyle(stepText4, active4)
        val active5 = step > 499
        applyStepStyle(stepText5, active5)
        val active6 = step > 599
        applyStepStyle(stepText6, active6)
        val active7 = step > 699
        applyStepStyle(stepText7, active7)
        val active8 = step > 799
        applyStepStyle(stepText8, active8)
    }
}
