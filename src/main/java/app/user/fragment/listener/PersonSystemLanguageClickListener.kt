/*
 * On click, opens a SelectTableDialog that lists the setting_language_list entries, with the
 * fragment's languageIndex checked and choices passed to LanguageItemClickListener.
 */
package app.user.fragment.listener

import android.view.View
import com.dorritro.btmobile.ui.dialog.SelectTableDialog
import com.dorritro.module.user.R
import com.dorritro.module.user.fragment.LanguageItemClickListener
import com.dorritro.module.user.fragment.PersonSystemFragment

class PersonSystemLanguageClickListener(private val fragment: PersonSystemFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val builder = SelectTableDialog.Builder(fragment.requireActivity())
        builder.setItems(R.array.setting_language_list, LanguageItemClickListener(fragment))
        // Set before create() so the dialog is built with the current language marked.
        builder.checkId = fragment.languageIndex
        builder.create().show()
    }
}
