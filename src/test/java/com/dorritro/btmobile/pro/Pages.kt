package com.dorritro.btmobile.pro

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dorritro.lms.sdk.LMS
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The steps the page tests share: open a page, tap a view, see what was started, wait for background work. */
internal val app get() = RuntimeEnvironment.getApplication()

internal fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
    Robolectric.buildActivity(cls, intent).setup().get().also { ShadowLooper.idleMainLooper() }

internal fun click(page: Activity, id: Int) {
    page.findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}

/** The activities started since the last look. */
internal fun startedIntents(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

/** Runs the main looper while background work (requests) finishes, until [done] or [millis]. */
internal fun awaitMain(millis: Long = 10000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        ShadowLooper.idleMainLooper()
    }
}

/** Signs in the server stand-in's seeded user through the login SDK. */
internal fun signInDemoUser() {
    var signedIn = false
    LMS.getInstance().login("demo@example.com", "Demo1234") { signedIn = true }
    awaitMain { signedIn }
}
