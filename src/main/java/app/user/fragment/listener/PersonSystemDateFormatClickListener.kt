/*
 * On click, finds which of two date patterns matches the stored date_format preference. It then
 * opens a SelectDialog of those patterns with the match checked. Choices go to
 * DateFormatSelectListener.
 */
package app.user.fragment.listener

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.ui.dialog.SelectDialog
import com.dorritro.module.user.fragment.DateFormatSelectListener
import com.dorritro.module.user.fragment.PersonSystemFragment

class PersonSystemDateFormatClickListener(private val fragment: PersonSystemFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dateList = arrayListOf("yyyy/MM/dd", "MM/dd/yyyy")
        // Ends at dateList.size when the stored format is not in the list
        var selectIndex = 0
        for (item in dateList) {
            // The preference is read again on each pass; a missing key defaults to yyyy/MM/dd,
            // giving index 0, while MM/dd/yyyy gives 1.
            if (TextUtils.equals(item, SPUtils.getInstance().getString("date_format", "yyyy/MM/dd"))) {
                break
            }
            selectIndex++
        }
        val builder = SelectDialog.Builder(fragment.requireContext())
        builder.setItems(dateList)
        builder.checkId = selectIndex
        builder.onItemClick(DateFormatSelectListener(fragment))
        builder.create().show()
    }

}
