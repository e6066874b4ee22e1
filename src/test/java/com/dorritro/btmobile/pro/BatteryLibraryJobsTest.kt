/*
 * Drives the battery library search with Robolectric under AppRule, starting each test signed in.
 * Each test fills the five pickers in order through pick, which taps a picker until its selection
 * dialog opens with rows, lays the list out so the rows exist, taps the row with the wanted text,
 * and waits on the app clock until the picker shows it. The phone test follows the query button
 * into the result and detail activities through their started intents. The tablet test checks the
 * results and the detail on the one search page.
 */
package com.dorritro.btmobile.pro

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.utils.BTUtils
import com.dorritro.btmobile.ui.SearchTypeView
import com.dorritro.module.battery.activity.search.BatteryLibraryActivity
import com.dorritro.module.battery.activity.search.BatteryLibraryDetailActivity
import com.dorritro.module.battery.activity.search.BatteryLibraryResultActivity
import com.dorritro.module.battery.land.search.BatterySearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The battery library search: car type, make, model, year and group to the batteries and one battery's detail. */
@RunWith(RobolectricTestRunner::class)
class BatteryLibraryJobsTest {

    @get:Rule
    val host = AppRule()
    private val server get() = host.server

    /**
     * Runs before every test, so each one starts signed in.
     */
    @Before
    fun start() {
        signInOnTheLoginPage()
    }

    /**
     * Maps picker number n, counted from 1, to its view: n = 3 takes index 2, search_type3. Any n
     * outside 1..5 throws IndexOutOfBoundsException.
     */
    private fun picker(page: Activity, n: Int): SearchTypeView =
        page.findViewById(listOf(R.id.search_type1, R.id.search_type2, R.id.search_type3, R.id.search_type4, R.id.search_type5)[n - 1])

    /** Opens picker [n] and chooses the item named [name] in its list. */
    private fun pick(page: Activity, n: Int, name: String) {
        // Kept so that a dialog left from an earlier pick is not taken for the new list.
        val before = ShadowDialog.getLatestDialog()
        // The list comes with the answer to the pick before it: until then a tap only tells to pick that first.
        val opened = { ShadowDialog.getLatestDialog().let { it !== before && (it?.findViewById<RecyclerView>(R.id.dialog_select_recycler)?.adapter?.itemCount ?: 0) > 0 } }
        // Up to 30 rounds of tap, then up to 1000 ms of app clock. The loop leaves as soon as a
        // new dialog holds rows.
        for (attempt in 1..30) {
            picker(page, n).selectLay.performClick()
            runAppClockUntil(1000, opened)
            if (opened()) break
        }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_select_recycler)
        // Laying the list out 20000 px tall binds every row that fits in that height, so
        // childCount covers them without scrolling.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 20000)
        // first throws NoSuchElementException when no bound row shows exactly name.
        val item = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_select_text).text == name }
        item.findViewById<View>(R.id.item_select_lay).performClick()
        // Waits until the picker shows the name, so a pick that never lands fails here and not in
        // a later step.
        runAppClockUntil { picker(page, n).selectText.text == name }
        assertEquals(name, picker(page, n).selectText.text)
    }

    private fun text(page: Activity, id: Int) = page.findViewById<TextView>(id).text.toString()

    @Test
    fun onAPhoneThePickersLeadToTheBatteriesAndOneBatterysDetail() {
        val page = open(BatteryLibraryActivity::class.java)
        // Its result is dropped, so the later calls see only intents started after this point.
        startedIntents()
        pick(page, 1, "Passenger car")
        pick(page, 2, "Aldmoor")
        pick(page, 3, "Cressa")
        pick(page, 4, "2019")
        pick(page, 5, "200")
        click(page, R.id.library_query_btn)
        var started = emptyList<android.content.Intent>()
        // Keeps the first non-empty list, which the loop checks as soon as a start appears.
        runAppClockUntil { startedIntents().also { started = it }.isNotEmpty() }
        val results = started.single()
        assertEquals(BatteryLibraryResultActivity::class.java.name, results.component?.className)
        // The results page is built from the captured intent, so it gets the extras the query put
        // there.
        val list = open(BatteryLibraryResultActivity::class.java, results)
        val rows = list.findViewById<RecyclerView>(R.id.library_recycler)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 20000)
        // The two rows for this pick, in this order: H5, then H6, with 60 and 70 in the amp
        // column.
        assertEquals(listOf("H5", "H6"), (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.item_search_first_bci_text).text.toString()
        })
        assertEquals(listOf("60", "70"), (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.item_search_first_amp_text).text.toString()
        })
        // Row 1 is H6, so its more button starts the detail page with bci H6.
        rows.getChildAt(1).findViewById<View>(R.id.item_search_first_more_btn).performClick()
        val detailIntent = startedIntents().single()
        assertEquals("H6", detailIntent.getStringExtra("bci"))
        val detail = open(BatteryLibraryDetailActivity::class.java, detailIntent)
        // The detail fields fill in after a load, so the test waits until the volts field has
        // text.
        runAppClockUntil { text(detail, R.id.fragment_search_second_volts_text).isNotEmpty() }
        assertEquals("H6", text(detail, R.id.fragment_search_second_bci_text))
        assertEquals("12", text(detail, R.id.fragment_search_second_volts_text))
        // 278 mm is shown as 10.94 in
        assertEquals("10.94", text(detail, R.id.fragment_search_second_inches_l_text))
        // a size the server leaves empty shows as 0
        assertEquals("0", BTUtils.formatFloat(""))
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    fun onATabletTheGroupPickShowsTheBatteriesAndDetailsOpenBeside() {
        // BatterySearchActivity is built straight from an intent carrying a default SearchTypeBean
        // under data. setup takes it through create, start and resume.
        val intent = android.content.Intent(app, BatterySearchActivity::class.java).putExtra("data", SearchTypeBean())
        val page = Robolectric.buildActivity(BatterySearchActivity::class.java, intent).setup().get()
        pick(page, 1, "Passenger car")
        pick(page, 2, "Aldmoor")
        pick(page, 3, "Veltro")
        pick(page, 4, "2020")
        pick(page, 5, "300")
        val rows = page.findViewById<RecyclerView>(R.id.fragment_search_first_recycler)
        // There is no query button on this page: the group pick alone fills the list, so the wait
        // is on the adapter gaining items.
        runAppClockUntil { rows.adapter!!.itemCount > 0 }
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 20000)
        assertEquals("48", rows.getChildAt(0).findViewById<TextView>(R.id.item_search_first_bci_text).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.item_search_first_more_btn).performClick()
        // The detail shows on the same page and its views may not exist until it loads, hence the
        // safe calls.
        runAppClockUntil { page.findViewById<TextView>(R.id.fragment_search_second_volts_text)?.text?.isNotEmpty() == true }
        assertEquals("48", text(page, R.id.fragment_search_second_bci_text))
        // 306 mm is shown as 12.05 in
        assertEquals("12.05", text(page, R.id.fragment_search_second_inches_l_text))
    }

    @Test
    fun aPickerWaitsForTheOnesBeforeItAndAnEarlierPickClearsTheLaterOnes() {
        val page = open(BatteryLibraryActivity::class.java)
        // A tap on picker 2 before picker 1 is set opens no list and shows the
        // battery_select_preview_tip toast.
        picker(page, 2).selectLay.performClick()
        assertEquals(page.getString(R.string.battery_select_preview_tip), toastText())
        pick(page, 1, "Passenger car")
        pick(page, 2, "Aldmoor")
        pick(page, 3, "Cressa")
        pick(page, 4, "2019")
        pick(page, 5, "200")
        // Changing picker 1 after all five are set clears pickers 2 to 5 and disables the query
        // button.
        pick(page, 1, "Light truck")
        assertEquals(listOf("", "", "", ""), (2..5).map { picker(page, it).selectText.text.toString() })
        assertFalse(page.findViewById<View>(R.id.library_query_btn).isEnabled)
        // Picker 2 still works after the reset, now listing Torrand for the new car type.
        pick(page, 2, "Torrand")
    }
}
