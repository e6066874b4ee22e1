/*
 * Records the clicked row index as the fragment's languagePosition and shows its label in the
 * language field; nothing is saved until the fragment handles its save event.
 */
package com.dorritro.module.user.fragment

import android.content.DialogInterface
import com.dorritro.btmobile.ui.dialog.SelectTableDialog
import kotlinx.android.synthetic.main.fragment_person_system.*

class LanguageItemClickListener(fragment: PersonSystemFragment) : SelectTableDialog.OnItemClickListener {

    private val fragment = fragment

    override fun onItemClick(dialog: DialogInterface?, i: Int, str: String) {
        fragment.languagePosition = i
        fragment.person_language_edit.text = str
    }
}
