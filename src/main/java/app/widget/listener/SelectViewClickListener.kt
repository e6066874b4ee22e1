/*
 * Forwards a click on the select view to its listener's onSelect; it does nothing if no listener
 * is set.
 */
package app.widget.listener

import android.view.View
import com.dorritro.btmobile.ui.SelectView

class SelectViewClickListener(val selectView: SelectView): View.OnClickListener {

    override fun onClick(v: View?) {
        selectView.listener?.onSelect()
    }
}
