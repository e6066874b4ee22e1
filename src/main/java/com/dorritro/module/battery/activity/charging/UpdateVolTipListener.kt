/*
 * Click listener for the voltage tip dialog that ignores the dialog argument and finishes the
 * charging test activity.
 */
package com.dorritro.module.battery.activity.charging

import android.content.DialogInterface
import com.dorritro.btmobile.lib.widget.dialog.TipVolDialog

class UpdateVolTipListener(private val activity: ChargingTestActivity) : TipVolDialog.OnClickListener {
        override fun onClick(dialog: DialogInterface) {
            activity.finish()
        }
    }
