package com.dorritro.btmobile.pro

import android.app.Activity
import android.content.Intent
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.app.BaseApplication
import com.dorritro.btmobile.lib.tools.PermissionTool
import com.dorritro.device.Tester
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.battery.activity.BluetoothTypeActivity
import com.dorritro.server.StubServer
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Each test's host part (AppHost: route tables, library statics), with the server stand-in unless [withServer] is false. */
class AppRule(private val withServer: Boolean = true) : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        AppHost.register()
        if (!withServer) return
        server = StubServer.start(0)
        AppHost.useServer(server.baseUrl())
    }

    override fun after() {
        if (withServer) server.stop()
        AppHost.reset()
    }
}

/** Runs [block] with the server stand-in in place, for a test whose class runs without it. */
internal fun withServer(block: () -> Unit) {
    val server = StubServer.start(0)
    try {
        AppHost.useServer(server.baseUrl())
        block()
    } finally {
        server.stop()
    }
}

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

/** On the Bluetooth mode page: its button, [pick] in the choice (null: none), OK; runs until the page closes. */
internal fun chooseMode(page: BluetoothTypeActivity, pick: Int?) {
    click(page, R.id.bluetooth_type_btn)
    val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
    pick?.let { dialog.selectedIndex = it }
    dialog.getActionButton(DialogAction.POSITIVE).performClick()
    runUntil(400)
}

/** Runs the main looper while background work (requests) finishes, until [done] or [millis]. */
internal fun awaitMain(millis: Long = 30000, done: () -> Boolean) {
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

/**
 * Runs the app's clock in 20 ms steps that keep pace with real time (the tester and background threads run in
 * real time), until [done] or [millis] of app time; returns [done]'s last answer.
 */
internal fun runUntil(millis: Long = 10000, done: () -> Boolean = { false }): Boolean {
    val start = System.nanoTime()
    var ran = 0L
    while (!done() && ran < millis) {
        ran += 20
        val ahead = ran - (System.nanoTime() - start) / 1000000
        if (ahead > 0) Thread.sleep(ahead)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
    }
    return done()
}

/**
 * Puts the tester stand-in next to the phone with [readings] (see stubs/device Tester's settings) and connects the
 * app to it as the search page does: Bluetooth permissions granted, BaseApplication.connectDevice, SP
 * device_address and auto_connect set, and the app wanting the connection kept (as while the main page is open),
 * so that it reconnects after the tester's reset. Returns the tester once the app is connected.
 */
internal fun connectTester(vararg readings: Pair<String, String>): Tester {
    shadowOf(app).grantPermissions(*PermissionTool.getPermissions())
    val tester = Tester.install()
    readings.forEach { (name, value) -> tester.set(name, value) }
    SPUtils.getInstance().put("device_address", Tester.ADDRESS)
    SPUtils.getInstance().put("auto_connect", true)
    BaseApplication.getInstance().isConnecting = true
    BaseApplication.getInstance().connectDevice(tester.device)
    check(runUntil { BaseApplication.getInstance().isConnected }) { "the app did not connect to the tester" }
    return tester
}
