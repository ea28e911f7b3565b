/*
 * Robolectric tests that open the dynamic, hot-topic, daily-report, price-chart, index-node and
 * report-tab screens and compare what they show with the server's own answers, fetched again here
 * through api(...). Most tests start a screen the way the app does: they call the screen's static
 * start(...) on a bare host activity, then launch the Intent that call left behind. After that, a
 * test waits until the screen's data list or adapter rows match the server, then drives the
 * screen. It pages to the load-more row, pulls to refresh, taps rows and picks dates, checking the
 * Intent or request each step produces.
 */
package com.ex.asus.baicai11

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.ex.asus.baicai11.activity.*
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.ProductListBean
import com.ex.asus.baicai11.bean.SimpleInfoBean
import com.ex.asus.baicai11.fragment.DynamicFrag
import com.ex.asus.baicai11.fragment.ReportPageFrag
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import okhttp3.HttpUrl
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** Dynamic tabs and hot topics, daily reports, price charts, index node lists, report tabs. */
class ScreensTest : AppTest() {
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /** A plain activity as the caller of the screens' start(...). */
    private val host get() = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val h = "http://cif.mofcom.gov.cn/cif/"

    /**
     * Parses the answer as a JSON object and takes the array under key; a missing key throws
     * JSONException and fails the test.
     */
    private fun arr(url: String, key: String) = JSONObject(api(url)).getJSONArray(key)
    private fun JSONArray.objs() = (0 until length()).map { getJSONObject(it) }
    private fun JSONArray.strs(k: String) = objs().map { it.getString(k) }

    /** Every page the server gives for url (15 a page, a short page ends). */
    private fun pages(url: String, k: String): List<String> {
        // n starts at 1 and is post-incremented, so the first request asks for num=1, the next for
        // num=2, and so on.
        val r = mutableListOf<String>(); var n = 1
        // A full page of 15 asks for the next page; a shorter one ends the loop. For example,
        // pages of 15, 15 and 7 make three requests and 37 entries. The url must already hold a
        // query, because "&num=" is appended to it.
        do { val p = arr("$url&num=${n++}", "list").strs(k); r += p } while (p.size == 15)
        return r
    }

    /** A user's pull: finger down at the top, dragged far down, lifted. */
    private fun pull(v: View) {
        // The first number of each pair is a MotionEvent action (0 down, 2 move, 1 up). The finger
        // goes down at y 10, is dragged to 900 and is lifted there, far enough to pass a refresh
        // threshold.
        for ((a, y) in listOf(0 to 10f, 2 to 60f, 2 to 400f, 2 to 900f, 1 to 900f))
            // Every event shares down and event time 0, and each is recycled once it has been
            // dispatched.
            MotionEvent.obtain(0, 0, a, 50f, y, 0).let { v.dispatchTouchEvent(it); it.recycle() }
    }

    /** Scrolls to the end until the load-more row is gone. */
    private fun loadAll(rv: RecyclerView, items: List<*>) {
        // items must be the live list the adapter reads; the loop below relies on it growing in
        // place.
        waitUntil { items.isNotEmpty() }
        // While the adapter counts one more row than the data, that extra row is the load-more row
        // at index n. Asking rowTexts for it is what brings it on screen and starts the next page;
        // the test then waits for the list to grow past n.
        while (rv.adapter!!.itemCount > items.size) { val n = items.size; rowTexts(rv, n); waitUntil { items.size > n } }
    }

    private fun tap(rv: RecyclerView, pos: Int): Intent {
        // Moves the simulated clock 2 s forward before every tap, so that taps within one test sit
        // far apart on that clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // rowTexts first brings row pos into the layout; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, and the !! would then throw.
        rowTexts(rv, pos); rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        return nextStarted()!!
    }

    /**
     * An empty url is expected for screens that send only an id.
     */
    private fun assertNews(i: Intent, id: String, url: String) {
        assertEquals(NewsDetailActivity::class.java.name, i.component!!.className)
        assertEquals(id, i.getStringExtra("id")); assertEquals(url, i.getStringExtra("url"))
    }

    private fun page(a: FragmentActivity): BaseFragment {
        // A lambda, so the fragment list is read afresh on each call instead of once.
        val shown = { a.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().filter { it.isVisibleToUser } }
        waitUntil { shown().isNotEmpty() }
        // single() throws unless exactly one BaseFragment reports itself visible, so the pager's
        // off-screen pages must not.
        return shown().single()
    }

    /** Picks a date in the latest date picker as a user does. */
    private fun pick(y: Int, m: Int, d: Int) = (ShadowDialog.getShownDialogs().last { it is DatePickerDialog } as DatePickerDialog).run {
        // DatePicker months are zero-based: pick(2020, 4, 6) means 6 May 2020. The wait until the
        // dialog closes makes sure the positive button was handled.
        updateDate(y, m, d); getButton(DialogInterface.BUTTON_POSITIVE).performClick(); waitUntil { !isShowing }
    }

    @Test fun dynamicTabPagesRefreshAndTap() {
        DynamicActivity.start(host, 3)
        val a = launch<DynamicActivity>(nextStarted())
        val pager = a.findViewById<ViewPager>(R.id.dViewPager)
        assertEquals(a.resources.getStringArray(R.array.dynamic_tab).toList(), texts(a.findViewById(R.id.dScrollIndicatorView)))
        val f = page(a) as DynamicFrag
        assertEquals(3, pager.currentItem)
        val all = pages("${h}getListByNodeId.fhtml?nodeId=253", "title")
        val rv = f.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { f.dynamics.size == 15 }
        assertEquals(all.take(15), f.dynamics.map { it.title })
        // With 15 rows loaded, index 15 is the load-more row; showing it loads page 2, which gives
        // 30 entries.
        rowTexts(rv, 15); waitUntil { f.dynamics.size > 15 }
        assertEquals(all.take(30), f.dynamics.map { it.title })
        pull(f.view!!.findViewById<CoolRefreshView>(R.id.coolRefreshView)); waitUntil { f.dynamics.size == 15 }
        assertEquals(all[0], rowTexts(rv, 0)[0])
        val first = arr("${h}getListByNodeId.fhtml?nodeId=253&num=1", "list").getJSONObject(0)
        assertNews(tap(rv, 0), first.getString("contentId"), first.getString("url"))
        // A second screen is opened with index 6; the checks below expect exactly one tab,
        // position 5, drawn in the primary colour, and the pager on page 5.
        DynamicActivity.start(host, 6)
        val b = launch<DynamicActivity>(nextStarted())
        val tabs = b.findViewById<ViewGroup>(R.id.dScrollIndicatorView).getChildAt(0) as ViewGroup
        val lit = (0 until tabs.childCount).filter { (tabs.getChildAt(it) as TextView).currentTextColor == b.resources.getColor(R.color.colorPrimary) }
        assertEquals(listOf(5), lit); assertEquals(5, b.findViewById<ViewPager>(R.id.dViewPager).currentItem)
    }

    // isDynamic=false: hot topics, paged until the short page ends load more; a tap sends the topic id only.
    @Test fun hotTopicsPageToTheEnd() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The visible hint is set before commitNow, so the fragment is already marked visible when
        // its view is made.
        val f = DynamicFrag.newInstance(0).apply { isDynamic = false; userVisibleHint = true }
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        val rv = f.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        loadAll(rv, f.hotTopics)
        // The dummy x= parameter lets pages(...) append "&num=" to a query that already exists.
        val all = pages("${h}getTopicContentAppList.fhtml?x=", "topicName")
        assertEquals(all, f.hotTopics.map { it.topicName })
        // rowTexts(rv, 0) returns the list to its first row before the pull.
        rowTexts(rv, 0); pull(f.view!!.findViewById(R.id.coolRefreshView)); waitUntil { f.hotTopics.size == 15 }
        loadAll(rv, f.hotTopics)
        assertEquals(all, f.hotTopics.map { it.topicName })
        // A topic row sends its topicId as the id and no url.
        assertNews(tap(rv, 1), f.hotTopics[1].topicId, "")
    }

    @Test fun dailyReportListPullOnlyWhileEmptyAndTap() {
        DailyReportActivity.start(host)
        val a = launch<DailyReportActivity>(nextStarted())
        val v = arr("${h}getvariety.fhtml?type=1", "data")
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        val cool = a.findViewById<CoolRefreshView>(R.id.mCoolRefreshView)
        waitUntil { a.list.size == v.length() }
        assertEquals(v.strs("sjname"), (0 until v.length()).map { rowTexts(rv, it)[0] })
        // With rows present, the pull does not change the list, and the count stays at one row per
        // variety.
        pull(cool); waitUntil { !cool.isRefreshing }; assertEquals(v.length(), a.list.size)
        // Emptying the list and its adapter is the case in which a pull reloads.
        a.list.clear(); a.dailyReportAdapter.notifyDataSetChanged()
        // isRefreshing is checked straight after the pull, before the reload has had time to end
        // it.
        pull(cool); assertTrue(cool.isRefreshing); waitUntil { !cool.isRefreshing }
        assertEquals(v.strs("sjname"), a.list.map { it.sjname })
        val i = tap(rv, 2)
        assertEquals(DailyReportDetailActivity::class.java.name, i.component!!.className)
        val info = i.getSerializableExtra("info") as SimpleInfoBean
        // id and sjname are joined so that one assert checks both fields of the bean.
        assertEquals(v.getJSONObject(2).getString("id") + v.getJSONObject(2).getString("sjname"), info.id + info.sjname)
    }

    @Test fun dailyDetailAreaPopupAndDatePicker() {
        val v = arr("${h}getvariety.fhtml?type=1", "data").getJSONObject(1)
        val sent = mutableListOf<HttpUrl>()
        // The interceptor goes onto OkGo's shared client before the screen starts, so it records
        // the URL of each request the screen sends, in order.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().okHttpClient.newBuilder()
                .addInterceptor { sent += it.request().url(); it.proceed(it.request()) }.build())
        DailyReportDetailActivity.start(host, SimpleInfoBean(v.getString("id"), v.getString("sjname")))
        val a = launch<DailyReportDetailActivity>(nextStarted())
        assertEquals(v.getString("sjname"), a.title.toString())
        val date = a.findViewById<TextView>(R.id.tvDate)
        val rv = a.findViewById<RecyclerView>(R.id.dataRecyclerView)
        // The date field starts at yesterday by the JVM's local clock.
        assertEquals(LocalDate.now().minusDays(1).toString(), date.text.toString())
        fun check(area: String) {
            val rows = arr("${h}enterlist_mobile.fhtml?area=$area&id=${v["id"]}&datestring=${date.text}", "datass").objs()
            // drop(1) skips the list's first entry, the header row checked below. The wait ends
            // once the remaining entries' name and prices, joined into one string, equal the
            // server's rows in order.
            waitUntil { a.list.drop(1).map { it.simple_name + it.price1 + it.price2 } == rows.map { it["simple_name"].toString() + it["price1"] + it["price2"] } }
            assertEquals(listOf("地区", "企业名称", "当日价格", "前日价格"), rowTexts(rv, 0))
            assertEquals(rows[0].run { listOf(get("province"), get("simple_name"), get("price1"), get("price2")) }, rowTexts(rv, 1))
        }
        check("")
        // The latest enterlist request sent an empty area and the variety's id.
        assertEquals("" to v.getString("id"), sent.last { it.encodedPath().contains("enterlist") }.run { queryParameter("area") to queryParameter("id") })
        a.findViewById<View>(R.id.llArea).performClick()
        assertTrue(a.areaPop.isShowing)
        val areas = a.areaPop.contentView as RecyclerView
        // Row 1 of the 27 rows in the area popup is 北京. Tapping it closes the popup and reloads
        // the list for that area.
        assertEquals(27, areas.adapter!!.itemCount)
        assertEquals(listOf("北京"), rowTexts(areas, 1)); areas.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertFalse(a.areaPop.isShowing); check("北京")
        a.findViewById<View>(R.id.llDate).performClick(); pick(2020, 4, 6)
        // The picker's month 4 shows as 05, following the zero-based rule in pick.
        assertEquals("2020-05-06", date.text.toString()); check("北京")
    }

    // Two series (queryReportMLine): both price columns, radios 1 → 12 and 0 → 6 months, start/end pickers.
    @Test fun priceChartSeriesRadiosAndDates() {
        // Flattens the Items of every product group into one list.
        val items = JSONArray(api("${h}getAllSpsc.fhtml?type=1")).objs().flatMap { it.getJSONArray("Items").objs() }
        // An item with an id2 and an id that does not end in "0" is the two-series case. Gson
        // turns its JSON into the bean that start(...) takes.
        val b = Gson().fromJson(items.first { it.has("id2") && !it.getString("id").endsWith("0") }.toString(), ProductListBean.ItemsBean::class.java)
        ProductDataDetailActivity.start(host, b)
        val a = launch<ProductDataDetailActivity>(nextStarted())
        val rv = a.findViewById<RecyclerView>(R.id.detailRecyclerView)
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        fun check(stage: Int, s: String = "", e: String = "") {
            // Both ids go comma-joined as indexId. Empty dates mean no range was picked, and stage
            // 6 is the starting value.
            val r = JSONObject(api("${h}queryReportMLine.fhtml?indexId=${b.id},${b.id2}&stage=$stage&startDate=$s&endDate=$e"))
            val p = r.getJSONArray("datadaily").objs()
            waitUntil { a.data.map { it.label + it.value + it.value2 } == p.map { it["label"].toString() + it["value"] + it["value2"] } }
            assertEquals(listOf(r["title"], r["unit"], p[0]["label"], p.last()["label"]), listOf(R.id.tvName, R.id.tvUnit, R.id.tvStartDate, R.id.tvEndDate).map { text(it) })
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tabLingPrice).visibility)
            // The first row shows label, value2 and value, with value2 coming before value.
            assertEquals(p[0].run { listOf(get("label"), get("value2"), get("value")) }, rowTexts(rv, 0))
        }
        check(6)
        val rg = a.findViewById<RadioGroup>(R.id.rgtype)
        rg.getChildAt(1).performClick(); check(12)
        rg.getChildAt(0).performClick(); check(6)
        // Picking a start date keeps stage 6 in the request and, as checked next, clears both
        // radios.
        a.findViewById<View>(R.id.llStartDate).performClick(); pick(2023, 0, 10); check(6, "2023-01-10")
        assertFalse((0..1).any { (rg.getChildAt(it) as RadioButton).isChecked })
        a.findViewById<View>(R.id.llEndDate).performClick(); pick(2023, 1, 20); check(6, "2023-01-10", "2023-02-20")
        // Emptying data first makes the wait prove that a fresh load came back. It also shows that
        // the picked start and end dates still go with the request after a radio is clicked.
        a.data.clear(); rg.getChildAt(0).performClick(); check(6, "2023-01-10", "2023-02-20")
        assertTrue((rg.getChildAt(0) as RadioButton).isChecked)
    }

    // One series with an empty server title: queryReportLine, fallback title, no second price column.
    @Test fun priceChartFallbackTitle() {
        val items = JSONArray(api("${h}getAllSpsc.fhtml?type=5")).objs().flatMap { it.getJSONArray("Items").objs() }
        // An item with no id2 and an id ending in "0" is the single-series case, which queries
        // queryReportLine.
        val b = Gson().fromJson(items.first { !it.has("id2") && it.getString("id").endsWith("0") }.toString(), ProductListBean.ItemsBean::class.java)
        ProductDataDetailActivity.start(host, b)
        val a = launch<ProductDataDetailActivity>(nextStarted())
        val p = JSONObject(api("${h}queryReportLine.fhtml?indexId=${b.id}&stage=6&startDate=&endDate=")).getJSONArray("datadaily").strs("value")
        waitUntil { a.data.map { it.value } == p }
        assertEquals("全国${b.sjname}价格走势", a.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.tabLingPrice).visibility)
        assertEquals(2, rowTexts(a.findViewById(R.id.detailRecyclerView), 0).size)
    }

    // Without their extra both detail screens toast and finish instead of crashing.
    @Test fun detailScreensWithoutExtraFinish() {
        // Each screen is launched straight from an Intent with no extras. The two expected toasts
        // differ only in the trailing full-width "！".
        for ((c, msg) in listOf(DailyReportDetailActivity::class.java to "数据异常！", ProductDataDetailActivity::class.java to "数据异常")) {
            val a = Robolectric.buildActivity(c, Intent(app, c)).setup().get()
            assertTrue(a.isFinishing); assertEquals(msg, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test fun indexNodeListPagesRefreshAndTap() {
        // Uses the first node of the first group in the type 2 index.
        val node = JSONArray(api("${h}getAllIndex.fhtml?type=2")).getJSONObject(0).getJSONArray("Items").getJSONObject(0)
        IndexDetailListActivity.start(host, node.getString("nodeId"), node.getString("ndName"))
        val a = launch<IndexDetailListActivity>(nextStarted())
        assertEquals(node.getString("ndName"), a.title.toString())
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        loadAll(rv, a.list)
        val all = pages("${h}getListByNodeId.fhtml?nodeId=${node["nodeId"]}", "title")
        // More than 15 entries makes sure that paging past page 1 really happened.
        assertTrue(all.size > 15); assertEquals(all, a.list.map { it.title })
        pull(a.findViewById(R.id.mCoolRefreshView)); waitUntil { a.list.size == 15 }
        assertEquals(all.take(15), a.list.map { it.title })
        loadAll(rv, a.list); assertEquals(all, a.list.map { it.title })
        val first = arr("${h}getListByNodeId.fhtml?nodeId=${node["nodeId"]}&num=1", "list").getJSONObject(0)
        assertNews(tap(rv, 0), first.getString("contentId"), first.getString("url"))
    }

    @Test fun reportTabListRefreshAndTap() {
        ReportMidTabListActivity.start(host, 4)
        val a = launch<ReportMidTabListActivity>(nextStarted())
        val pager = a.findViewById<ViewPager>(R.id.dViewPager)
        assertEquals(a.resources.getStringArray(R.array.report_tab).toList(), texts(a.findViewById(R.id.dScrollIndicatorView)))
        val f = page(a) as ReportPageFrag
        assertEquals(4, pager.currentItem)
        val l = arr("${h}reportList.fhtml?nodeId=35454&num=1", "list")
        waitUntil { f.newsList.map { it.title } == l.strs("title") }
        val cool = f.view!!.findViewById<CoolRefreshView>(R.id.coolRefreshView)
        pull(cool); assertTrue(cool.isRefreshing); waitUntil { !cool.isRefreshing }
        assertEquals(l.strs("title"), f.newsList.map { it.title })
        // Report rows send the entry's "id" field, not a contentId, and no url.
        assertNews(tap(f.view!!.findViewById(R.id.recyclerView), 0), l.getJSONObject(0).getString("id"), "")
    }
}
