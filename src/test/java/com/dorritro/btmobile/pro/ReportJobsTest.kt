/*
 * Drives the report list page against a real local database and the test server, with the app
 * clock run by hand. Each test seeds rows through ReportDao on a worker thread, opens
 * ReportActivity, and waits until the adapter holds the expected count before it clicks, selects,
 * deletes, loads more or refreshes. Signed-in tests first pass through the app's own login page,
 * so the saved token goes with the list's requests. Tests that stop the server make the later
 * requests fail. The helpers above the class are internal and shared with other tests in the
 * package.
 */
package com.dorritro.btmobile.pro

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.battery.report.ReportLoadMoreListener
import app.battery.report.ReportRefreshListener
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.db.ReportDao
import com.dorritro.btmobile.lib.db.ReportEntity
import com.dorritro.module.battery.activity.report.ReportActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Lets the app's clock run with real time (delayed posts, coroutine delays on the main thread) until [done]. */
internal fun runAppClockUntil(millis: Long = 30000, done: () -> Boolean) {
    // The deadline is wall-clock time, and the loop returns quietly when it passes, so callers
    // assert the state themselves afterwards.
    val deadline = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        // The looper is moved forward by the same 50 ms that was slept, so postDelayed work and
        // main-thread coroutine delays fire at about real-time pace; a plain idleMainLooper()
        // would only run tasks already due.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }
}

/** Signs the seeded user in on the app's own login page, which keeps the token the app's requests carry. */
internal fun signInOnTheLoginPage() {
    val login = open(com.dorritro.module.user.LoginActivity::class.java)
    login.findViewById<EditText>(R.id.login_username_text).setText("demo@example.com")
    login.findViewById<EditText>(R.id.login_password_text).setText("Demo1234")
    // The login request is asynchronous; the wait below ends once SP "head_icon" is non-empty,
    // which is taken as the sign that the user info, id and token were saved.
    click(login, R.id.login_btn)
    // The user's id and token are kept once the user info has come (UserInfoManager.saveUserInfo).
    runAppClockUntil { SPUtils.getInstance().getString("head_icon", "").isNotEmpty() }
}

/** The text of the app's latest toast (its own view, see ToastTools). */
internal fun toastText(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_tip_text)?.text?.toString()

/** The report list (/battery/report): local rows for guests, uploads and server pages when signed in, delete, rows to results. */
@RunWith(RobolectricTestRunner::class)
class ReportJobsTest {

    // The default AppRule starts a fresh StubServer on a free port for each test and stops it
    // afterwards.
    @get:Rule
    val host = AppRule()
    // This is a getter because host.server is lateinit and is only set in the rule's before().
    private val server get() = host.server

    /** The database refuses the main thread, as on a phone: the test's own reads and writes go on another. */
    private fun <T> db(block: (ReportDao) -> T): T {
        // The result is held as Any? so the worker can assign it; join() makes that write visible
        // to this thread before the cast.
        var result: Any? = null
        val worker = Thread { result = block(AppDatabase.getInstance(app).reportData()) }
        worker.start()
        worker.join()
        // T is erased, so the cast is unchecked, and a null result such as a getById miss passes
        // through as null.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    // The default owner is the saved "user_id", or "0" when none is saved, so rows made while
    // signed out belong to user "0".
    private fun local(type: Int, createTime: Long, hasUpload: Int = 0, user: String = SPUtils.getInstance().getString("user_id", "0")) =
        ReportEntity().apply {
        this.type = type
        create_time = createTime
        has_upload = hasUpload
        user_id = user
        device_sn = "BT0000000002"
    }

    // Waits for both the expected row count and an enabled select-all button, then asserts, so a
    // timeout shows as a count mismatch.
    private fun openList(count: Int): ReportActivity {
        val page = open(ReportActivity::class.java)
        runAppClockUntil { page.adapter.itemCount == count && page.findViewById<Button>(R.id.report_select_all_btn).isEnabled }
        assertEquals(count, page.adapter.itemCount)
        return page
    }

    private fun rows(page: ReportActivity): RecyclerView = page.findViewById(R.id.report_recycler)

    // In a headless test the RecyclerView has no size, so it is measured and laid out at
    // 1080x20000, which attaches every row of a page; getChildAt(i) then equals adapter position i
    // only because nothing has scrolled.
    private fun row(page: ReportActivity, i: Int): View {
        val list = rows(page)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return list.getChildAt(i)
    }

    private fun names(page: ReportActivity) =
        (0 until rows(page).childCount).map { row(page, it).findViewById<TextView>(R.id.item_report_battery_name).text.toString() }

    /** The page a route leads to. */
    private fun routeTarget(path: String): String =
        ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination.name

    @Test
    fun aGuestSeesTheLocalReportsAndARowOpensItsResultRoute() {
        // Of these four rows, the one with has_upload 2 and the one owned by user "42" are not
        // listed, which leaves the 2 rows the page is expected to show.
        db { it.insert(local(1, 1_700_000_000)) }
        db { it.insert(local(3, 1_700_000_100)) }
        db { it.insert(local(2, 1_700_000_200, hasUpload = 2)) }
        db { it.insert(local(1, 1_700_000_300, user = "42")) }
        val page = openList(2)
        assertEquals(listOf("Charging test 1", "Battery test 2"), names(page))
        val target = routeTarget("/battery/charging/result")
        // Drains activity starts made while the page opened, so single() below sees only the one
        // started by the row click.
        startedIntents()
        row(page, 0).performClick()
        val started = startedIntents().single()
        assertEquals(target, started.component?.className)
        // Row 0 is the later (create_time 1_700_000_100) type 3 row, so the list is newest first,
        // and the entity travels in the "report" extra.
        assertEquals(3, started.getParcelableExtra<ReportEntity>("report")!!.type)
    }

    @Test
    fun signedInThePendingReportIsUploadedThenServerPagesOf8LoadMoreAndRefresh() {
        signInOnTheLoginPage()
        val id = db { it.insert(local(2, 1_800_000_000)) }
        // Signed in, the list shows one server page of 8 rows; opening it also uploads the pending
        // local row, which then has has_upload 1 and a server test_report_id.
        val page = openList(8)
        val uploaded = db { it.getById(id.toString()) }!!
        assertEquals(1, uploaded.has_upload)
        assertTrue(uploaded.test_report_id.isNotEmpty())
        assertEquals("Cranking test 1", names(page)[0])
        val lay = page.findViewById<SmartRefreshLayout>(R.id.report_recycler_lay)
        ReportLoadMoreListener(page).onLoadMore(lay)
        // The second page makes 11 in all, so the server holds 3 more rows beyond the first page.
        runAppClockUntil { page.adapter.itemCount == 11 }
        assertEquals(11, page.adapter.itemCount)
        ReportLoadMoreListener(page).onLoadMore(lay)
        // A third page must add nothing, so this short wait is expected to time out and leave the
        // count at 11.
        runAppClockUntil(3000) { page.adapter.itemCount != 11 }
        assertEquals(11, page.adapter.itemCount)
        ReportRefreshListener(page).onRefresh(lay)
        // Refreshing drops the loaded pages back to the first 8.
        runAppClockUntil { page.adapter.itemCount == 8 }
        assertEquals(8, page.adapter.itemCount)
        assertEquals(1, page.mode)
    }

    @Test
    fun signedInADeletedRowGoesFromTheServerAndIsMarkedLocally() {
        signInOnTheLoginPage()
        val id = db { it.insert(local(1, 1_800_000_000)) }
        val page = openList(8)
        row(page, 0).findViewById<CheckBox>(R.id.item_report_battery_check).performClick()
        assertTrue(page.findViewById<Button>(R.id.report_delete_btn).isEnabled)
        click(page, R.id.report_delete_btn)
        runAppClockUntil { toastText() != null }
        assertEquals(page.getString(R.string.test_results_delete_success), toastText())
        assertEquals(7, page.adapter.itemCount)
        // The local row is kept but marked 2, the same value that hides rows from the list in the
        // guest test.
        assertEquals(2, db { it.getById(id.toString()) }!!.has_upload)
        val again = openList(8)
        // Reopening fills a full page of 8 again, with another row at the top.
        assertEquals("System test 1", names(again)[0])
    }

    @Test
    fun aGuestSelectsAllAndDeletesThemLocally() {
        db { it.insert(local(1, 1_700_000_000)) }
        db { it.insert(local(4, 1_700_000_100)) }
        val page = openList(2)
        val selectAll = page.findViewById<Button>(R.id.report_select_all_btn)
        // Select-all toggles: the first click selects every row and relabels the button, the
        // second clears the selection and disables delete, and the third selects again for the
        // delete.
        click(page, R.id.report_select_all_btn)
        assertEquals(page.getString(R.string.app_cancel), selectAll.text)
        assertEquals(2, page.adapter.reportMap.size)
        click(page, R.id.report_select_all_btn)
        assertEquals(0, page.adapter.reportMap.size)
        assertFalse(page.findViewById<Button>(R.id.report_delete_btn).isEnabled)
        click(page, R.id.report_select_all_btn)
        click(page, R.id.report_delete_btn)
        runAppClockUntil { page.adapter.itemCount == 0 }
        assertEquals(0, page.adapter.itemCount)
        assertFalse(selectAll.isEnabled)
        assertTrue(db { it.getByUserIdShow("0") }.isEmpty())
        // Local deletion only marks rows: getByUserId still returns both with has_upload 2, while
        // getByUserIdShow returns none.
        assertEquals(listOf(2, 2), db { it.getByUserId("0") }.map { r -> r.has_upload })
    }

    @Test
    fun theQueriesKeepUserStateAndKeysOfTheImplementation() {
        val a = db { it.insert(local(1, 1_700_000_000)) }
        val b = db { it.insert(local(3, 1_700_000_100)) }
        db { it.insert(local(2, 1_700_000_200, user = "42")) }
        db { it.insert(local(1, 1_700_000_300, hasUpload = 1)) }
        // Only user "0"'s rows with has_upload 0 are returned, in insertion order; user "42"'s row
        // and the uploaded row are left out.
        assertEquals(listOf(a, b), db { it.queryByHasUpload("0", 0) }.map { it.id })
        // updateReport matches on create_time (1_700_000_100 is row b), sets its report id and
        // marks it uploaded, so only a stays pending.
        db { it.updateReport("TR9", 1, 1_700_000_100) }
        assertEquals(listOf(a), db { it.queryByHasUpload("0", 0) }.map { it.id })
        assertEquals("TR9", db { it.getById(b.toString()) }!!.test_report_id)
        // One row is hidden by server report id and the other by local row id; afterwards only the
        // has_upload 1 row is shown, while all 3 rows remain stored.
        db { it.updateReportForDelete("TR9") }
        db { it.updateReportForIdDelete(a) }
        assertEquals(listOf(1_700_000_300L), db { it.getByUserIdShow("0") }.map { it.create_time })
        assertEquals(3, db { it.getByUserId("0") }.size)
    }

    @Test
    fun withTheServerGoneADeleteFailsUploadsStayPendingAndPullToRefreshStops() {
        signInOnTheLoginPage()
        val page = openList(8)
        row(page, 1).findViewById<CheckBox>(R.id.item_report_battery_check).performClick()
        // The server stops after the first page has loaded, so only the delete and later requests
        // fail.
        server.stop()
        click(page, R.id.report_delete_btn)
        runAppClockUntil { toastText() != null }
        assertEquals(page.getString(R.string.test_results_delete_failed), toastText())
        assertEquals(8, page.adapter.itemCount)
        val id = db { it.insert(local(1, 1_800_000_000)) }
        val again = open(ReportActivity::class.java)
        val lay = again.findViewById<SmartRefreshLayout>(R.id.report_recycler_lay)
        // Waits for a dialog with a message text, which the test treats as the end of the failed
        // load; the new row must still be pending.
        runAppClockUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_msg_text) != null }
        assertEquals(0, db { it.getById(id.toString()) }!!.has_upload)
        // autoRefresh() returning true means a refresh began, and its state must come back to None
        // even though the request fails.
        assertTrue(lay.autoRefresh())
        runAppClockUntil { lay.state == RefreshState.None }
        assertEquals(RefreshState.None, lay.state)
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    fun onATabletSystemRowsShowAllThreePartsAndOpenTheSystemResult() {
        // With the tablet qualifiers a system row (type 4) shows CCA, cranking time and charging
        // ripple; the ripple is not set, so it shows "--".
        db { it.insert(local(4, 1_700_000_000).apply { battery_cca = 640; cranking_vol = 10.5f; cranking_time = 800 }) }
        val page = openList(1)
        val system = row(page, 0)
        assertEquals("640CCA", system.findViewById<TextView>(R.id.item_report_system_battery_cca).text.toString())
        assertEquals("800ms", system.findViewById<TextView>(R.id.item_report_system_cranking_time).text.toString())
        assertEquals("--", system.findViewById<TextView>(R.id.item_report_system_charging_ripple).text.toString())
        val target = routeTarget("/battery/system/result")
        startedIntents()
        system.performClick()
        assertEquals(target, startedIntents().single().component?.className)
    }
}
