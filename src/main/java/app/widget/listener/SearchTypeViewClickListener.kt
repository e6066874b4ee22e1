/*
 * Forwards a click on the search type view to its listener's onSelect; it does nothing if no
 * listener is set.
 */
package app.widget.listener

import android.view.View
import com.dorritro.btmobile.ui.SearchTypeView

class SearchTypeViewClickListener(val searchTypeView: SearchTypeView) : View.OnClickListener {

    override fun onClick(v: View?) {
        searchTypeView.listener?.onSelect()
    }
}
