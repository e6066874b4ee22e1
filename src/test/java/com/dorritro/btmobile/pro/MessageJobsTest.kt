/*
 * Covers the user pages under Robolectric: the message center on phone and tablet, feedback, QR
 * scanning, the PDF guide, tablet settings and preferences. Tests drive the pages by taps, then
 * check what the server recorded (feedback bodies, message read status), which intents were
 * started, and what dialogs and toasts show. passTime advances the main looper in 50 ms steps
 * while background threads run, and row lays a RecyclerView out so its view holders exist.
 * showCamera puts a QR bitmap into QRCodeView.cameraFrame for the scanner to read; stop() clears
 * it after every test.
 */
package com.dorritro.btmobile.pro

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.response.ResponseMessage
import com.dorritro.module.user.FeedbackActivity
import com.dorritro.module.user.MessageActivity
import com.dorritro.module.user.MessageDetailActivity
import com.dorritro.module.user.PDFSelectActivity
import com.dorritro.module.user.PersonActivity
import com.dorritro.module.user.QRActivity
import com.dorritro.module.user.QRResultActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.dorritro.module.user.land.MessageActivity as LandMessageActivity
import com.dorritro.module.user.land.SettingActivity as LandSettingActivity

/** Messages, feedback, QR scan, the PDF guide, settings and preferences (issue 6), against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {

    @get:Rule
    val host = AppRule()
    private val server get() = host.server

    @After
    fun stop() {
        // The frame is held on the QRCodeView class, so without this reset one test's QR code
        // would still be seen by the next.
        QRCodeView.cameraFrame = null
    }

    /** Lets time pass on the app's clock (animations, delayed posts) while background work finishes. */
    private fun passTime(millis: Long, done: () -> Boolean = { false }) {
        // The 10 s wall-clock cap ends the loop even if done never turns true. The helper then
        // just returns and leaves the caller's assert to fail.
        val deadline = System.currentTimeMillis() + 10000
        var left = millis
        // The loop runs while simulated time remains or done is false. For example, passTime(1000)
        // { rows == 12 } idles at least 20 steps of 50 ms, then keeps going until 12 rows show.
        // passTime(0) { x } just waits for x.
        while ((left > 0 || !done()) && System.currentTimeMillis() < deadline) {
            // The real sleep gives background threads time to deliver results; each idle then
            // moves the looper's clock on by 50 ms.
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            left -= 50
            if (left <= 0 && done()) return
        }
    }

    /** The row view at [position], after a layout pass of the list. */
    private fun row(list: RecyclerView, position: Int): View {
        // Without a measure and layout pass, findViewHolderForAdapterPosition has no holders to
        // return. The tall 4000 px bounds let the rows the tests ask for be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 4000)
        // The !! fails the test outright if the position was not laid out.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun rows(list: RecyclerView) = list.adapter!!.itemCount

    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_tip_text)?.text?.toString()

    private fun startedClasses() = startedIntents().map { it.component?.className }

    /** What the camera sees: a QR code of [text]. */
    private fun showCamera(text: String) {
        // The matrix is 240×240. Pixel index it maps to column it % 240 and row it / 240, black
        // where the matrix bit is set and white elsewhere.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val pixels = IntArray(240 * 240) { if (matrix[it % 240, it / 240]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt() }
        QRCodeView.cameraFrame = Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888)
    }

    private fun messageIsReadOnTheServer(id: Int): Boolean {
        // A new message page is opened so the list is reloaded from the server rather than read
        // from the page under test.
        val list = open(MessageActivity::class.java).findViewById<RecyclerView>(R.id.fragment_message_recycler)
        awaitMain { rows(list) > 0 }
        @Suppress("UNCHECKED_CAST")
        val datas = (list.adapter as com.dorritro.module.user.adapter.MessageAdapter).datas
        // Status 1 counts as read. first throws if the id is not among the loaded rows.
        return datas.first { it.id == id }.status == 1
    }

    // ---------- jobs ----------

    @Test
    fun phoneMessageCenterLoadsPagesAndATapOpensTheDetailWhichMarksTheMessageRead() {
        val page = open(MessageActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.fragment_message_recycler)
        // The first page holds 10 messages, and loading more brings the total to 12.
        awaitMain { rows(list) == 10 }
        assertEquals(10, rows(list))
        page.findViewById<SmartRefreshLayout>(R.id.fragment_message_recycler_lay).autoLoadMore()
        passTime(1000) { rows(list) == 12 }
        assertEquals(12, rows(list))
        row(list, 0).performClick()
        ShadowLooper.idleMainLooper()
        val detail = startedIntents().first { it.component?.className == MessageDetailActivity::class.java.name }
        // Message 0 is still unread when tapped, so the detail intent carries key_states 0.
        assertEquals(0, detail.getIntExtra("key_states", -1))
        val shown = open(MessageDetailActivity::class.java, detail)
        assertEquals("Welcome", shown.findViewById<TextView>(R.id.message_detail_theme).text.toString())
        passTime(500)
        assertTrue(messageIsReadOnTheServer(1)) // the server takes the id from the read call's body only
        assertEquals("ok", server.signOf("api/v1/user/message/read"))
    }

    @Test
    fun phoneMessageCenterOnlineAndPhoneTabsOpenThePageAndTheDialler() {
        val page = open(MessageActivity::class.java)
        click(page, R.id.fragment_message_facebook)
        // The online tab starts a single VIEW intent for a facebook.com address, and the phone tab
        // a DIAL intent.
        val web = startedIntents().single()
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertTrue(web.dataString!!.contains("facebook.com"))
        click(page, R.id.phone_tag_img)
        assertEquals(Intent.ACTION_DIAL, startedIntents().single().action)
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    fun tabletMessageCenterShowsAMessageInADialogMarksItReadAndSendsFeedback() {
        signInDemoUser()
        val page = open(LandMessageActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.rv_message)
        awaitMain { rows(list) == 10 }
        // On the tablet, tapping the read mark of row 1 shows the message in a dialog rather than
        // a detail page. Closing the dialog also marks the message read on the server.
        row(list, 1).findViewById<View>(R.id.item_message_read).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("New tester firmware", dialog.findViewById<TextView>(R.id.dialog_news_title).text.toString())
        dialog.findViewById<View>(R.id.dialog_news_close).performClick()
        assertFalse(dialog.isShowing)
        passTime(500)
        assertTrue(messageIsReadOnTheServer(2))

        // The email option is picked before the text is typed and sent.
        click(page, R.id.rb_email)
        page.findViewById<EditText>(R.id.et_feedback).setText("The clamps light stays red")
        click(page, R.id.feedback_submit)
        awaitMain { server.feedback().isNotEmpty() && toastText() != null }
        // The sent content starts with the typed text followed by a space; anything after that is
        // added by the page.
        assertTrue(server.feedback()[0].get("content").asString.startsWith("The clamps light stays red "))
        // The input is cleared once the feedback has been sent.
        assertEquals("", page.findViewById<EditText>(R.id.et_feedback).text.toString())
    }

    @Test
    fun feedbackUploadsTodaysLogAndSendsTheQuestionWithItsId() {
        signInDemoUser()
        com.elvishew.xlog.XLog.i("feedback test")
        // The test waits until today's log file exists, named logs_ plus the date in yyyy-MM-dd
        // form, so there is a log to upload before feedback is sent.
        val log = File(app.getExternalFilesDir("log"), "logs_${java.text.SimpleDateFormat("yyyy-MM-dd").format(Date())}.log")
        awaitMain { log.exists() }
        val page = open(FeedbackActivity::class.java)
        page.findViewById<EditText>(R.id.feedback_content_edit).setText("Readings look low")
        click(page, R.id.feedback_submit)
        awaitMain { server.feedback().isNotEmpty() }
        val sent = server.feedback().single()
        assertTrue(sent.get("title").asString.startsWith("BtMobilePro_Android_V"))
        assertTrue(sent.get("content").asString.startsWith("Readings look low "))
        // A non-empty logFileId shows the log was uploaded and its id sent with the question.
        assertTrue(sent.get("logFileId").asString.isNotEmpty())
        awaitMain { page.findViewById<EditText>(R.id.feedback_content_edit).text.isEmpty() }
        assertEquals(page.getString(R.string.message_thanks), toastText())
    }

    @Test
    fun aScannedPdfLinkOpensTheGuideAndOtherTextOpensTheResultPageWhichSharesIt() {
        // Camera permission is granted so the scanner can start. The guide page's QR button then
        // opens QRActivity and nothing else.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(open(PDFSelectActivity::class.java), R.id.pdf_select_qr_btn)
        assertEquals(listOf(QRActivity::class.java.name), startedClasses())

        showCamera("http://127.0.0.1/manual.pdf")
        // Built by hand rather than through open so the test can pause, stop and destroy this
        // scanner before the next one opens.
        val pdfScanner = Robolectric.buildActivity(QRActivity::class.java).setup()
        val pdfScan = pdfScanner.get()
        // A finished scan finishes the scanner, so the wait ends once it is finishing.
        passTime(0) { pdfScan.isFinishing }
        pdfScanner.pause().stop().destroy()
        val pdf = startedIntents().single()
        // A scanned link ending in .pdf goes to PdfActivity with the link as file_url.
        assertEquals(PdfActivity::class.java.name, pdf.component?.className)
        assertEquals("http://127.0.0.1/manual.pdf", pdf.getStringExtra("file_url"))

        showCamera("BT006 serial 1234")
        val textScan = open(QRActivity::class.java)
        passTime(0) { textScan.isFinishing }
        val result = startedIntents().single()
        // Any other text goes to the result page as key_content, and its share button sends that
        // same text.
        assertEquals("BT006 serial 1234", result.getStringExtra("key_content"))
        val resultPage = open(QRResultActivity::class.java, result)
        click(resultPage, R.id.base_title_share)
        val share = startedIntents().single()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("BT006 serial 1234", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun pages(page: PdfActivity) = page.findViewById<com.github.barteksc.pdfviewer.PDFView>(R.id.pdf_view).pageCount

    @Test
    fun theGuideShowsTheBundledManualAndAScannedLinkIsDownloadedRecordedShownAndShared() {
        val manual = open(PdfActivity::class.java)
        assertEquals(View.GONE, manual.findViewById<View>(R.id.base_title_bar).visibility)
        // Without a file_url, the bundled two-page manual shows and the title bar is hidden.
        assertEquals(2, pages(manual))

        // Storage permissions are granted so the linked file can be downloaded and saved.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val url = server.guideUrl("manual.pdf")
        val linked = open(PdfActivity::class.java, Intent(app, PdfActivity::class.java).putExtra("file_url", url))
        // The wait ends once the downloaded file has pages; the progress view is then expected to
        // be hidden.
        passTime(0) { pages(linked) > 0 }
        assertEquals(2, pages(linked))
        assertEquals(View.GONE, linked.findViewById<View>(R.id.pdf_progress).visibility)
        var records = listOf<com.dorritro.btmobile.lib.db.entity.FileEntity>()
        // Room is queried on a worker thread, and join() makes the records ready before they are
        // read.
        kotlin.concurrent.thread { records = com.dorritro.btmobile.lib.db.AppDatabase.getInstance(app).fileDao().queryByUrl(url) }.join()
        // Exactly one file record must exist for the URL, and it must point to a non-empty file.
        assertTrue(File(records.single().path).length() > 0)
        click(linked, R.id.base_title_share)
        val share = startedIntents().single { it.action == Intent.ACTION_SEND }
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    fun tabletSettingsRowsReachTheirPagesAndTheUpgradeRowAsksForALogin() {
        val page = open(LandSettingActivity::class.java)
        click(page, R.id.setting_item_personal)
        assertEquals(PersonActivity::class.java.name, startedIntents().single().component?.className)
        click(page, R.id.setting_item_zone)
        // The zone row opens the person page on its Preferences tab.
        assertEquals("Preferences", startedIntents().single().getStringExtra("Tab"))
        click(page, R.id.setting_item_feedback)
        assertEquals(listOf(LandMessageActivity::class.java.name), startedClasses())
        click(page, R.id.setting_item_guide)
        assertEquals(listOf(PDFSelectActivity::class.java.name), startedClasses())
        click(page, R.id.setting_item_version)
        assertEquals(listOf(VersionActivity::class.java.name), startedClasses())
        click(page, R.id.setting_item_upgrade)
        // Signed out, the upgrade row starts nothing and shows the 401 message instead.
        assertTrue(startedClasses().isEmpty())
        assertEquals(page.getString(R.string.http_code401),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tip_msg_text).text.toString())
    }

    @Test
    fun preferencesSaveTheDateFormatAndZoneAndANewLanguageBringsTheAppBackInIt() {
        val prefs = open(PersonActivity::class.java, Intent(app, PersonActivity::class.java).putExtra("Tab", "Preferences"))
        click(prefs, R.id.person_date_format_update_text)
        // Row 1 of the date-format list is picked, which the test expects to save as MM/dd/yyyy.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_recycler), 1).performClick()
        ShadowLooper.idleMainLooper()
        // Turning the zone switch on is expected to save GMT+00:00 under show_one.
        click(prefs, R.id.person_zone_switch)
        click(prefs, R.id.person_language_update_text)
        // Row 3 of the language list is picked, which the test expects to become de.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_recycler), 3).performClick()
        passTime(400)
        click(prefs, R.id.person_save)
        assertEquals("MM/dd/yyyy", SPUtils.getInstance().getString("date_format"))
        assertEquals("GMT+00:00", SPUtils.getInstance().getString("show_one"))
        // A new language makes saving start MainActivity with action recreate rather than simply
        // closing the page.
        val main = startedIntents().single()
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertEquals("recreate", main.getStringExtra("action"))

        val home = open(MainActivity::class.java, main)
        passTime(200)
        // The main page, opened with that intent, stores the language and shows the update-success
        // toast.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("language", ""))
        assertEquals(home.getString(R.string.person_update_success), toastText())
    }

    // ---------- rules and error paths ----------

    @Test
    fun pagingPastTheLastPageAddsNothingAndARefreshStartsAgainFromTheFirstPage() {
        val page = open(MessageActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.fragment_message_recycler)
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.fragment_message_recycler_lay)
        awaitMain { rows(list) == 10 }
        refresh.autoLoadMore()
        passTime(1000) { rows(list) == 12 }
        // finishLoadMore ends the layout's loading state; without it the second autoLoadMore would
        // not start.
        refresh.finishLoadMore()
        refresh.autoLoadMore()
        passTime(1500)
        // Loading past the last page keeps the 12 rows, and a refresh then reloads only the first
        // page's 10.
        assertEquals(12, rows(list))
        refresh.autoRefresh()
        passTime(1000) { rows(list) == 10 }
        assertEquals(10, rows(list))
    }

    @Test
    fun aTappedMessageLosesItsUnreadMarkAndAReadMessageIsNotMarkedAgain() {
        val page = open(MessageActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.fragment_message_recycler)
        awaitMain { rows(list) == 10 }
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.item_message_read).visibility)
        row(list, 0).performClick()
        ShadowLooper.idleMainLooper()
        // The unread mark of the tapped row is hidden at once, on the page itself.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById<View>(R.id.item_message_read).visibility)
        row(list, 0).performClick()
        ShadowLooper.idleMainLooper()
        val intents = startedIntents().filter { it.component?.className == MessageDetailActivity::class.java.name }
        // Sorted because the order of the two detail intents is not checked. The first tap opens
        // the detail as unread (0), the second as read (1).
        assertEquals(listOf(0, 1), intents.map { it.getIntExtra("key_states", -1) }.sorted())
        // The second detail is opened as read: it asks the server for nothing, so message 1 stays unread there.
        open(MessageDetailActivity::class.java, intents.first { it.getIntExtra("key_states", -1) == 1 })
        passTime(500)
        assertFalse(messageIsReadOnTheServer(1))
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    fun tabletFeedbackNeedsALoginAndAQuestion() {
        val page = open(LandMessageActivity::class.java)
        click(page, R.id.rb_email)
        // Signed out, choosing email shows the 401 message, and a submit then sends nothing to the
        // server.
        assertEquals(page.getString(R.string.http_code401),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tip_msg_text).text.toString())
        page.findViewById<EditText>(R.id.et_feedback).setText("Hello")
        click(page, R.id.feedback_submit)
        passTime(300)
        assertTrue(server.feedback().isEmpty())

        signInDemoUser()
        page.findViewById<EditText>(R.id.et_feedback).setText("")
        Thread.sleep(600) // a second tap within 500 ms is dropped
        click(page, R.id.feedback_submit)
        // Signed in but with empty text, submitting only shows the fill-in toast.
        assertEquals(page.getString(R.string.ui_fill_in_the_complete), toastText())
        page.findViewById<EditText>(R.id.et_feedback).setText("No log today")
        Thread.sleep(600)
        click(page, R.id.feedback_submit)
        awaitMain { server.feedback().isNotEmpty() }
        assertTrue(server.feedback().single().get("content").asString.startsWith("No log today "))
    }

    @Test
    fun aScanWithoutANetworkOnlyTellsSoAndClosesTheScanner() {
        // With no active network, a scan starts no page. It shows the no-network dialog, and
        // closing that dialog finishes the scanner.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        showCamera("BT006 serial 1234")
        val scan = open(QRActivity::class.java)
        passTime(500)
        assertTrue(startedIntents().isEmpty())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(scan.getString(R.string.scan_noNetwork), dialog.findViewById<TextView>(R.id.dialog_msg_text).text.toString())
        dialog.findViewById<View>(R.id.dialog_msg_close).performClick()
        assertTrue(scan.isFinishing)
    }
}
