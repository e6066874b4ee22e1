/*
 * Behaves like MessagePhoneClickListener: any click calls the fragment's dialPhone, whichever view
 * was clicked.
 */
package app.user.fragment.listener

import android.view.View
import com.dorritro.module.user.fragment.MessagePhoneFragment

class MessagePhoneClickListenerAlt(private val fragment: MessagePhoneFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dialPhone()
    }
}
