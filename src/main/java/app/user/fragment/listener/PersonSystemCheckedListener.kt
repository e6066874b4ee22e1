/*
 * Copies a compound button's checked state into the fragment's showTimeZone field on every change;
 * the button argument is ignored.
 */
package app.user.fragment.listener

import android.widget.CompoundButton
import com.dorritro.module.user.fragment.PersonSystemFragment

class PersonSystemCheckedListener(private val fragment: PersonSystemFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.showTimeZone = isChecked
    }

}
