/*
 * Forwards a click on the select input view to its listener's onSelect; it does nothing if no
 * listener is set.
 */
package app.widget.listener

import android.view.View
import com.dorritro.btmobile.ui.SelectInputView

class SelectInputViewClickListener(val selectInputView: SelectInputView): View.OnClickListener {

    override fun onClick(v: View?) {
        selectInputView.listener?.onSelect()
    }
}
