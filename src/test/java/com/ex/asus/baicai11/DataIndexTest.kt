/*
 * Drives the main screen's data and index tabs by tapping the bottom navigation, then the
 * indicator, then the icon tabs, and checks each page's list against what the API server returns
 * for the same request. list() finds each level's fragment by its pager switcher tag, so a tab
 * must be tapped before its fragment is looked up. The screen is built once per test through
 * start(), which holds requests until set-up is done. Expected values come from direct api()
 * calls, and rowTexts binds each row before its texts are read. Every tap's result is read back
 * from the next started intent.
 */
package com.ex.asus.baicai11

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.ex.asus.baicai11.activity.*
import com.ex.asus.baicai11.bean.ProductListBean
import com.lzy.okgo.OkGo
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The data tab's and the index tab's lists, reached through the bottom, indicator and icon tabs. */
class DataIndexTest : AppTest() {
    private val h = "http://cif.mofcom.gov.cn/cif/"
    private val screen by lazy { start<MainActivity>() }
    private val main get() = screen.get()

    /**
     * waitUntil { true } still idles the main looper once, so the click's page switch and any
     * posted work have run before the caller looks up the fragment.
     */
    private fun tap(v: View, group: Int, i: Int) {
        v.findViewById<ViewGroup>(group).getChildAt(i).performClick(); waitUntil { true }
    }

    /**
     * FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<index>. The !! fails
     * the test if that page was never created.
     */
    private fun page(f: Fragment?, pager: Int, i: Int) = f!!.childFragmentManager.findFragmentByTag("android:switcher:$pager:$i")!!

    /** Bottom tab, indicator tab, then (icon >= 0) the icon tab: the page's list. */
    private fun list(bottom: Int, top: Int, icon: Int = -1): RecyclerView {
        tap(main.window.decorView, R.id.pageNav, bottom)
        // The bottom pager's fragments hang off the activity's fragment manager, while inner
        // pagers' fragments hang off their parent's child manager, which is why page() takes the
        // parent fragment.
        var f = main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.noTouchViewPager}:$bottom")!!
        tap(f.view!!, R.id.dataFixedIndicatorView, top)
        f = page(f, R.id.dataViewPager, top)
        // Only pages reached through an icon row have this third pager level.
        if (icon >= 0) { tap(f.view!!, R.id.dataPageNavigationView, icon); f = page(f, R.id.datapage1ViewPager, icon) }
        return f.view!!.findViewById(R.id.recyclerView)
    }

    private fun json(url: String) = JSONArray(api(h + url))
    private fun objs(a: JSONArray) = (0 until a.length()).map { a.getJSONObject(it) }
    /**
     * json() expects a top-level array; items() takes the Items array of its first element.
     */
    private fun items(url: String) = objs(json(url).getJSONObject(0).getJSONArray("Items"))
    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Reads, by reflection, the private model field of whatever object sits in item_img's tag. The
     * tests compare it with the expected image address.
     */
    private fun icon(row: View) = row.findViewById<View>(R.id.item_img).tag.let { t ->
        t.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(t)
    }

    /**
     * Consumes the next started intent, so each tap must have started an activity before the
     * check. Extras are compared as strings.
     */
    private fun started(cls: Class<*>, vararg extras: Pair<String, String>) = nextStarted()!!.also { i ->
        assertEquals(cls.name, i.component!!.className)
        extras.forEach { (k, v) -> assertEquals(v, i.getStringExtra(k)) }
    }

    /**
     * A missing id2 yields null from optString, and a null id2 in the bean also prints as null. A
     * JSON object without id2 therefore matches a bean whose id2 is null.
     */
    private fun bean(o: JSONObject) = "${o.getString("id")}|${o.optString("id2", null)}|${o.getString("sjname")}"
    private fun bean(b: ProductListBean.ItemsBean) = "${b.id}|${b.id2}|${b.sjname}"

    /** The node's pages 1..MAX_PAGE as the server gives them. */
    private fun news(node: String) = (1..5).flatMap { objs(JSONObject(api("${h}getListByNodeId.fhtml?nodeId=$node&num=$it")).getJSONArray("list")) }

    /**
     * Takes each row's first text, which these rows show as the title.
     */
    private fun titles(rv: RecyclerView, n: Int) = (0 until n).map { rowTexts(rv, it)[0] }

    /** Scrolls to the last row (load more) until n rows are there. */
    private fun scrollTo(rv: RecyclerView, n: Int) {
        // Binding the last row asks for the next page. Waiting for the count to change, rather
        // than for n, lets each page arrive before the next request; the loop ends once n rows are
        // there, or waitUntil times out.
        while (rv.adapter!!.itemCount < n) { val c = rv.adapter!!.itemCount; rowTexts(rv, c - 1); waitUntil { rv.adapter!!.itemCount != c } }
    }

    /** A finger drags the list down from its top and lets go. */
    private fun pull(rv: RecyclerView) {
        rv.scrollToPosition(0); waitUntil { true }
        // Drags from y 10 through 80 to 700 and releases. The events go to the list's parent, the
        // refresh view, and each obtained event is recycled after dispatch.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_MOVE to 700f, MotionEvent.ACTION_UP to 700f)
                .forEach { (a, y) -> MotionEvent.obtain(0, 0, a, 100f, y, 0).let { (rv.parent as View).dispatchTouchEvent(it); it.recycle() } }
    }

    /**
     * Each triple is an icon tab, a getAllSpsc type and an image folder. Each group is one row
     * whose texts are the group name followed by its product names, and tapping a product passes
     * that product's bean.
     */
    @Test
    fun productLists() = listOf(Triple(0, 1, "icon_price"), Triple(1, 5, "icon_shengchan"), Triple(3, 6, "icon_jck")).forEach { (tab, type, dir) ->
        val rv = list(1, 0, tab)
        val groups = objs(json("getAllSpsc.fhtml?type=$type"))
        // One row per group returned by the server.
        waitUntil { rv.adapter!!.itemCount == groups.size }
        groups.forEachIndexed { g, o ->
            val products = objs(o.getJSONArray("Items"))
            assertEquals(listOf(o.getString("sjname")) + products.map { it.getString("sjname") }, rowTexts(rv, g))
            assertEquals("${h}res/image/$dir/${o.getString("img")}", icon(row(rv, g)))
            products.forEachIndexed { k, p ->
                row(rv, g).findViewById<ViewGroup>(R.id.item_items).getChildAt(k).performClick()
                // The cast fails the test if the bean extra has another type.
                val b = started(ProductDataDetailActivity::class.java).getSerializableExtra("bean") as ProductListBean.ItemsBean
                assertEquals(bean(p), bean(b))
            }
        }
    }

    @Test
    fun infoList() {
        // The info page lists the datas array of type 3's first item, and a tap passes the entry's
        // id as nodeId to the web detail.
        val rv = list(1, 0, 2)
        val infos = objs(items("getAllSpsc.fhtml?type=3")[0].getJSONArray("datas"))
        waitUntil { rv.adapter!!.itemCount == infos.size }
        assertEquals(infos.map { it.getString("sjname") }, titles(rv, infos.size))
        row(rv, infos.size - 1).performClick()
        started(NewsDetailWebActivity::class.java, "nodeId" to infos.last().getString("id"))
    }

    @Test // every page loaded by scrolling, up to the short last page
    fun industryLists() = listOf("35325", "35377", "35326").forEachIndexed { tab, node ->
        val rv = list(1, 1, tab)
        // news() fetches pages 1 to 5, so the expected count after scrolling is the sum of those
        // pages.
        val all = news(node)
        waitUntil { rv.adapter!!.itemCount > 1 }
        scrollTo(rv, all.size)
        // Once the last page is in, no row follows the titles, so the count equals the item count.
        assertEquals(all.size, rv.adapter!!.itemCount)
        assertEquals(all.map { it.getString("title") }, titles(rv, all.size))
        row(rv, all.size - 1).performClick()
        started(NewsDetailActivity::class.java, "id" to all.last().getString("contentId"), "url" to all.last().getString("url"))
    }

    @Test
    fun economy() {
        // Page 0 of the economy indicator lists node names, and a tap passes the node id with an
        // empty, not absent, url. Page 1 pages through node 35325 the same way the industry lists
        // do.
        val rv = list(1, 2, 0)
        val nodes = items("getAllHgjj.fhtml?type=1")
        waitUntil { rv.adapter!!.itemCount == nodes.size }
        assertEquals(nodes.map { it.getString("ndName") }, titles(rv, nodes.size))
        row(rv, 1).performClick()
        started(NewsDetailActivity::class.java, "id" to nodes[1].getString("nodeId"), "url" to "")
        val rv1 = list(1, 2, 1)
        val all = news("35325")
        waitUntil { rv1.adapter!!.itemCount > 1 }
        scrollTo(rv1, all.size)
        assertEquals(all.map { it.getString("title") }, titles(rv1, rv1.adapter!!.itemCount))
        row(rv1, 2).performClick()
        started(NewsDetailActivity::class.java, "id" to all[2].getString("contentId"), "url" to all[2].getString("url"))
    }

    @Test
    fun indexMarkets() {
        val rv = list(2, 0)
        val markets = objs(json("getAllIndex.fhtml?type=1"))
        waitUntil { rv.adapter!!.itemCount == markets.size }
        markets.forEachIndexed { i, m ->
            assertEquals(listOf(m.getString("sjname")), rowTexts(rv, i))
            // A market row shows only its name, and its icon comes from the icon_index folder.
            assertEquals("${h}res/image/icon_index/${m.getString("img")}", icon(row(rv, i)))
            row(rv, i).performClick()
            assertEquals(bean(m), bean(started(ProductDataDetailActivity::class.java).getSerializableExtra("bean") as ProductListBean.ItemsBean))
        }
    }

    @Test // page n lists getAllIndex type n+1
    fun indexNodes() = (1..2).forEach { n ->
        val rv = list(2, n)
        val nodes = items("getAllIndex.fhtml?type=${n + 1}")
        waitUntil { rv.adapter!!.itemCount == nodes.size }
        assertEquals(nodes.map { it.getString("ndName") }, titles(rv, nodes.size))
        row(rv, nodes.size - 1).performClick()
        // The title extra carries the node's ndName.
        started(IndexDetailListActivity::class.java, "nodeId" to nodes.last().getString("nodeId"), "title" to nodes.last().getString("ndName"))
    }

    @Test // a pull after the last page goes back to page 1 and paging restarts from page 2 up to the end; the economy
    // node list ignores a pull
    fun refresh() {
        // Each triple is an indicator, an icon tab and a node. Each list is paged to its end
        // first, so the pull starts from the last page.
        listOf(Triple(1, 2, "35326"), Triple(2, 1, "35325")).forEach { (top, tab, node) ->
            val rv = list(1, top, tab)
            val all = news(node)
            waitUntil { rv.adapter!!.itemCount > 1 }
            scrollTo(rv, all.size)
            pull(rv)
            val crv = rv.parent as CoolRefreshView
            waitUntil { !crv.isRefreshing }
            // 16 rows are the first page's 15 titles plus one more row at the end.
            assertEquals(16, rv.adapter!!.itemCount)
            assertEquals(all.take(15).map { it.getString("title") }, titles(rv, 15))
            // Paging resumes by itself after the refresh; titles up to 30 show that page 2 follows
            // page 1 again.
            waitUntil { rv.adapter!!.itemCount > 16 }
            assertEquals(all.take(30).map { it.getString("title") }, titles(rv, 30))
            scrollTo(rv, all.size); assertEquals(all.size, rv.adapter!!.itemCount)
        }
        val rv = list(1, 2, 0)
        waitUntil { rv.adapter!!.itemCount > 0 }
        pull(rv)
        // Checked straight after the pull, without idling, so the refresh view never entered the
        // refreshing state.
        assertFalse((rv.parent as CoolRefreshView).isRefreshing)
    }

    @Test // a failed load-more adds no other page's kept copy, and the next one asks for the same page again
    fun failedPageIsAskedAgain() = listOf(Triple(1, 2, "35326"), Triple(2, 1, "35325")).forEach { (top, tab, node) ->
        OkGo.CACHE.clear()
        val rv = list(1, top, tab)
        val all = news(node)
        waitUntil { rv.adapter!!.itemCount > 1 }
        var down = true
        // The interceptor reads down on every request, so setting it to false later restores the
        // network without building a new client.
        val seen = requests { down }
        // Row 15, just after page 1's 15 titles, asks for page 2, and that request fails.
        rowTexts(rv, 15)
        // Waits for the single request and for the loading dialog to close, so the failure has
        // been handled.
        waitUntil { seen.size == 1 && !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(16, rv.adapter!!.itemCount)
        down = false
        // Scrolling to the top and laying the list out only 100 px tall means row 15 is bound
        // anew, so load-more fires again.
        rv.scrollToPosition(0); rv.layout(0, 0, 480, 100); rowTexts(rv, 15)
        waitUntil { rv.adapter!!.itemCount > 16 }
        // Both requests ask for num=2, so the failed page was not counted as loaded.
        assertEquals(listOf("2", "2"), seen.map { it.substringAfter("num=") })
        assertEquals(all.take(30).map { it.getString("title") }, titles(rv, 30))
    }

    @Test // a pull's reply after the screen is closed leaves the closed lists alone
    fun replyAfterCloseIsLeftAlone() {
        val pages = listOf(1 to 2, 2 to 1)
        // Both lists are loaded before requests are held.
        pages.forEach { (top, tab) -> val rv = list(1, top, tab); waitUntil { rv.adapter!!.itemCount > 1 } }
        val gate = hold()
        pages.forEach { (top, tab) -> pull(list(1, top, tab)) }
        // Two running calls mean both pulls' requests are in flight and held. The screen is then
        // destroyed, and only afterwards are the replies released; drain() waits for them to land.
        waitUntil { OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 2 }
        screen.pause().stop().destroy()
        gate.countDown()
    }
}
