/*
 * Handles a tap on the ad's skip text: quick repeat taps are ignored, a running countdown
 * animation is stopped, then the activity moves on.
 */
package app.ui.activity.listener

import android.view.View
import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.btmobile.pro.ADActivity
import com.dorritro.btmobile.pro.R
import com.dorritro.btmobile.ui.widget.CountDownView

/**
 * 点击跳过文字.
 */
class AdSkipClickListener(val activity: ADActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (CheckDoubleClick.isDoubleClick()) {
            return
        }

        val skipView = activity.findViewById<CountDownView>(R.id.ad_count_skip)
        // The !! throws if the countdown view has no animator yet.
        if (skipView.animator!!.isRunning) {
            skipView.animator!!.cancel()
        }
        activity.navigateNext()
    }

}
