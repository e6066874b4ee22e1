/*
 * Robolectric test for TipDialog. It builds two dialogs in turn whose yes and no actions record
 * into one shared list, clicks confirm on the first and cancel on the second, then checks that
 * each click recorded only its own action and that both dialogs closed.
 */
package com.dorritro.btmobile.lib.widget

import android.app.Activity
import android.widget.Button
import com.dorritro.btmobile.lib.R
import com.dorritro.btmobile.lib.widget.dialog.TipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The confirm prompts (exit, logout, upgrade) rest on each button running its own action. */
@RunWith(RobolectricTestRunner::class)
class TipDialogTest {

    private fun prompt(actions: MutableList<String>): TipDialog {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set before the builder runs, so the dialog inflates against the app theme.
        activity.setTheme(R.style.AppTheme)
        return TipDialog.Builder(activity)
            .setMessage("exit?")
            .setPositiveButton("Yes") { actions.add("yes") }
            .setNegativeButton("No") { actions.add("no") }
            .create().apply { show() }
    }

    @Test
    fun eachButtonRunsItsOwnActionAndCloses() {
        val actions = mutableListOf<String>()
        val yes = prompt(actions)
        yes.findViewById<Button>(R.id.dialog_tip_success_btn).performClick()
        val no = prompt(actions)
        no.findViewById<Button>(R.id.dialog_tip_cancel_btn).performClick()
        // Drains the main looper so any posted dismissals run before isShowing is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("yes", "no"), actions)
        assertFalse(yes.isShowing || no.isShowing)
    }
}
