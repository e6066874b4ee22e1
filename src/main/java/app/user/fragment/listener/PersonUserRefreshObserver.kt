/*
 * On any response, saves only the fragment's pass through SharedManager, leaving the nickname
 * untouched, and then calls updateResultAndExit.
 */
package app.user.fragment.listener

import androidx.lifecycle.Observer
import com.dorritro.btmobile.lib.bean.base.Resp
import com.dorritro.btmobile.lib.common.SharedManager
import com.dorritro.module.user.fragment.PersonUserFragment

class PersonUserRefreshObserver(private val fragment: PersonUserFragment) : Observer<Resp<Any>> {

    override fun onChanged(t: Resp<Any>) {
        SharedManager.setPassword(fragment.pass)
        fragment.updateResultAndExit()
    }

}
