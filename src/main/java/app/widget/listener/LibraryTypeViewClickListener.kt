/*
 * Forwards a click on the library type view to its listener's onSelectClick; it does nothing if no
 * listener is set.
 */
package app.widget.listener

import android.view.View
import com.dorritro.btmobile.ui.LibraryTypeView

class LibraryTypeViewClickListener(val libraryTypeView: LibraryTypeView):View.OnClickListener {

    override fun onClick(v: View?) {
        libraryTypeView.listener?.onSelectClick()
    }
}
