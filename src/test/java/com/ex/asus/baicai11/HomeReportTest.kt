package com.ex.asus.baicai11

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.ex.asus.baicai11.activity.*
import com.ex.asus.baicai11.app.API
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.youth.banner.Banner
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder
import java.time.Duration
import kotlin.reflect.KClass

class HomeReportTest : AppTest() {
    private val home = API.getHomePage.trim()
    private val report = API.reportHomePage.trim()
    private fun search(k: String) = API.returnAppSearch + "?keyword=" + URLEncoder.encode(k, "UTF-8")
    private fun json(url: String, n: Int) = JSONObject(api("$url${if ('?' in url) '&' else '?'}num=$n"))
    private fun titles(a: JSONArray) = (0 until a.length()).map { a.getJSONObject(it).getString("title") }
    /** The server's pages 1.. until a short page or page 5, joined. */
    private fun pages(url: String, key: String, size: Int): List<String> {
        val all = mutableListOf<String>()
        for (n in 1..5) { val p = titles(json(url, n).getJSONArray(key)); all += p; if (p.size < size) break }
        return all
    }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun later(ms: Long) { ShadowSystemClock.advanceBy(Duration.ofMillis(ms)); idle() }
    /** Row views of the list's data rows (the load-more row left out, never bound). */
    private fun rows(list: RecyclerView): List<View> { val a = list.adapter!!
        return (0 until a.itemCount).mapNotNull { i -> val h = a.createViewHolder(list, a.getItemViewType(i))
            if (h.itemView.findViewById<View>(R.id.item_title) == null) null else h.itemView.also { a.bindViewHolder(h, i) } } }
    private fun shown(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.item_title).text.toString() }
    private fun tapRow(list: RecyclerView, i: Int) = rows(list)[i].findViewById<View>(R.id.item_root).performClick()
    /** A finger: down at ys[0], moves, up at the last y. */
    private fun touch(v: View, x: Float, vararg ys: Float) { val t = SystemClock.uptimeMillis()
        ys.forEachIndexed { i, y -> val e = MotionEvent.obtain(t, t + i * 20, when (i) { 0 -> 0; ys.lastIndex -> 1; else -> 2 }, x, y, 0)
            v.dispatchTouchEvent(e); e.recycle() }; idle() }
    private fun pull(v: View) = touch(v, v.width / 2f, 10f, 40f, 300f, 500f, 500f)
    private fun tap(v: View) = touch(v, v.width / 2f, v.height / 2f, v.height / 2f)
    /** A layout pass of the whole window (frames only come when the clock moves). */
    private fun relayout(v: View) { val r = v.rootView; val m = View.MeasureSpec.EXACTLY
        r.measure(View.MeasureSpec.makeMeasureSpec(r.width, m), View.MeasureSpec.makeMeasureSpec(r.height, m)); r.layout(r.left, r.top, r.right, r.bottom) }
    /** Scrolls the feed's NestedScrollView to its bottom. */
    private fun scrollEnd(s: NestedScrollView) { relayout(s); s.scrollTo(0, s.getChildAt(0).height); idle() }
    /** Scrolls the list to its last row (the load-more row while there is one). */
    private fun listEnd(l: RecyclerView) { l.scrollToPosition(l.adapter!!.itemCount - 1); relayout(l); idle() }
    private fun more(l: RecyclerView) = l.adapter!!.itemCount - shown(l).size
    private fun dialogs() = ShadowDialog.getShownDialogs().size
    private fun opened(c: KClass<*>, vararg extras: Pair<String, Any>) { val i: Intent = nextStarted()!!
        assertEquals(c.java.name, i.component!!.className)
        extras.forEach { (k, v) -> assertEquals(k, v, i.extras!!.get(k)) } }
    private fun openedNews(o: JSONObject) = opened(NewsDetailActivity::class, "id" to o.getString("contentId"), "url" to o.getString("url"))
    /** Banner to its last picture, click that (right-most) page: Robolectric hit-tests zero-width accordion pages. */
    private fun tapLastBanner(b: Banner, img: JSONArray) { val p = b.getChildAt(0) as ViewPager
        assertEquals(img.length(), p.adapter!!.count); p.setCurrentItem(img.length() - 1, false); relayout(p); idle()
        (0 until p.childCount).map { p.getChildAt(it) }.maxBy { it.left }.performClick(); idle()
        openedNews(img.getJSONObject(img.length() - 1)) }
    private fun homeRoot(a: MainActivity) = a.findViewById<View>(R.id.homeCoolRefreshView).parent as View
    private fun reportTab(a: MainActivity): CoolRefreshView {
        a.findViewById<android.view.ViewGroup>(R.id.pageNav).getChildAt(3).performClick(); idle(); return a.findViewById(R.id.reportCoolRefreshView) }
    private fun openSearch(): SearchActivity { val m = launch<MainActivity>()
        m.findViewById<View>(R.id.ivSearch).performClick(); return launch(nextStarted()) }
    /**
     * Scroll paging (one request a scroll, however often the bottom is reached before the answer) to the server's
     * last page; then no footer, no request; pull restarts.
     */
    private fun feedPaging(refresh: CoolRefreshView, list: RecyclerView, url: String, key: String, size: Int) {
        val s = refresh.findViewById<NestedScrollView>(R.id.mNestedScrollView); val all = pages(url, key, size)
        waitUntil { shown(list).isNotEmpty() }
        while (shown(list).size < all.size) { val n = shown(list).size; val d = dialogs(); assertEquals(1, more(list))
            val gate = hold(); scrollEnd(s); s.scrollBy(0, -1); scrollEnd(s); gate.countDown()
            assertEquals(d + 1, dialogs()); waitUntil { shown(list).size > n } }
        assertEquals(all, shown(list)); assertEquals(0, more(list))
        val d = dialogs(); scrollEnd(s); assertEquals(d, dialogs())
        s.scrollTo(0, 0); pull(refresh); waitUntil { shown(list).size == size }
        scrollEnd(s); waitUntil { shown(list).size > size }; assertEquals(all.take(2 * size), shown(list))
    }

    // feed page 1, banner tap, row tap, scroll loads page 2, pull reloads page 1
    @Test fun homeFeed() {
        val act = launch<MainActivity>(); val root = homeRoot(act); val list = act.findViewById<RecyclerView>(R.id.homeRecyclerView)
        waitUntil { shown(list).isNotEmpty() }
        val p1 = json(home, 1); val news = p1.getJSONArray("appNews"); val img = p1.getJSONArray("imageNews")
        assertEquals(titles(news), shown(list))
        tapLastBanner(root.findViewById(R.id.mBanner), img)
        tapRow(list, 1); openedNews(news.getJSONObject(1))
        val scroll = root.findViewById<NestedScrollView>(R.id.mNestedScrollView)
        scrollEnd(scroll); waitUntil { shown(list).size > news.length() }
        assertEquals(titles(news) + titles(json(home, 2).getJSONArray("appNews")), shown(list))
        scroll.scrollTo(0, 0); pull(root.findViewById(R.id.homeCoolRefreshView))
        waitUntil { shown(list).size == news.length() }
        assertEquals(titles(news), shown(list))
    }

    // Home feed rules: 1 s tap debounce; paging stops on a short page; refresh resets
    @Test fun homeRules() {
        val act = launch<MainActivity>(); val list = act.findViewById<RecyclerView>(R.id.homeRecyclerView)
        waitUntil { shown(list).isNotEmpty() }
        val news = json(home, 1).getJSONArray("appNews")
        val r = rows(list).map { it.findViewById<View>(R.id.item_root) } // the app's debounce reads the real clock
        r[0].performClick(); openedNews(news.getJSONObject(0)); r[1].performClick(); assertNull(nextStarted())
        Thread.sleep(1100); r[1].performClick(); openedNews(news.getJSONObject(1))
        feedPaging(act.findViewById(R.id.homeCoolRefreshView), list, home, "appNews", 15)
    }

    // A closed home screen turns its pictures no more (its timer would touch the gone pager)
    @Test fun homeClosed() {
        val screen = start<MainActivity>(); val list = screen.get().findViewById<RecyclerView>(R.id.homeRecyclerView)
        waitUntil { shown(list).isNotEmpty() }
        screen.pause().stop().destroy(); later(6000)
    }

    // shortcuts, and the picture pager turning every 5 s with its tap target
    @Test fun homeShortcuts() {
        val act = launch<MainActivity>(); val root = homeRoot(act)
        listOf(R.id.llp1, R.id.llp2, R.id.llp3, R.id.llp4, R.id.llp5, R.id.llp7, R.id.llp8).forEachIndexed { i, id ->
            root.findViewById<View>(id).performClick(); opened(DynamicActivity::class, "index" to i) }
        root.findViewById<View>(R.id.llp6).performClick(); opened(DailyReportActivity::class)
        root.findViewById<View>(R.id.llfabu).performClick(); opened(NewsList2Activity::class, "title" to "发布会精选", "id" to "35469")
        val vp = root.findViewById<ViewPager>(R.id.mVerticalViewPager); idle()
        fun tapPic(p: Int) { tap(vp); if (p == 0) opened(NewsList2Activity::class, "title" to "图说", "id" to "15")
            else opened(NewsList2Activity::class, "title" to "月度消费", "id" to "35489") }
        val p0 = vp.currentItem; tapPic(p0)
        var n = 0; while (vp.currentItem == p0) { later(100); assertTrue(++n <= 50) } // a turn within 5 s
        tapPic(1 - p0); later(4900); assertEquals(1 - p0, vp.currentItem); later(100); assertEquals(p0, vp.currentItem)
    }

    // report tab: banner with titles, 2-column grid of page 1, taps, scroll loads page 2, pull reloads page 1
    @Test fun reportFeed() {
        val act = launch<MainActivity>(); val refresh = reportTab(act); val list = refresh.findViewById<RecyclerView>(R.id.reportRecyclerView)
        waitUntil { shown(list).isNotEmpty() }
        val p1 = json(report, 1); val news = p1.getJSONArray("reportNews"); val img = p1.getJSONArray("imageNews")
        assertEquals(titles(news), shown(list)); assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        val banner = refresh.findViewById<Banner>(R.id.mBanner); assertTrue(texts(banner).contains(titles(img)[0]))
        tapLastBanner(banner, img); assertTrue(texts(banner).contains(titles(img).last()))
        tapRow(list, 1); openedNews(news.getJSONObject(1))
        val s = refresh.findViewById<NestedScrollView>(R.id.mNestedScrollView)
        scrollEnd(s); waitUntil { shown(list).size > news.length() }
        assertEquals(titles(news) + titles(json(report, 2).getJSONArray("reportNews")), shown(list))
        s.scrollTo(0, 0); pull(refresh); waitUntil { shown(list).size == news.length() }
        assertEquals(titles(news), shown(list))
    }

    // Report feed rules: 10 a page, stops on a short page (or page 5), refresh resets paging
    @Test fun reportRules() {
        val act = launch<MainActivity>(); val refresh = reportTab(act)
        feedPaging(refresh, refresh.findViewById(R.id.reportRecyclerView), report, "reportNews", 10)
    }

    // llp1–llp10 → ReportMidTabListActivity(0–9)
    @Test fun reportShortcuts() {
        val refresh = reportTab(launch())
        listOf(R.id.llp1, R.id.llp2, R.id.llp3, R.id.llp4, R.id.llp5, R.id.llp6, R.id.llp7, R.id.llp8, R.id.llp9, R.id.llp10)
                .forEachIndexed { i, id -> refresh.findViewById<View>(id).performClick(); opened(ReportMidTabListActivity::class, "index" to i) }
    }

    // icon search, paging at the list end, row tap, pull reloads page 1, keyboard search, back icon
    @Test fun searchFlow() {
        val act = openSearch(); val et = act.findViewById<EditText>(R.id.etSearch); val list = act.findViewById<RecyclerView>(R.id.searchRecyclerView)
        et.setText("猪肉"); act.findViewById<View>(R.id.ivSearch).performClick(); waitUntil { shown(list).isNotEmpty() }
        val url = search("猪肉"); val p1 = json(url, 1).getJSONArray("contentList"); val all = pages(url, "contentList", 15)
        assertEquals(titles(p1), shown(list))
        while (more(list) > 0) { val n = shown(list).size; listEnd(list); waitUntil { shown(list).size > n } }
        assertEquals(all, shown(list))
        tapRow(list, 1); openedNews(p1.getJSONObject(1))
        list.scrollToPosition(0); relayout(list); pull(act.findViewById(R.id.searchCoolRefreshView))
        waitUntil { shown(list).size == p1.length() }; assertEquals(titles(p1), shown(list))
        et.setText("鸡蛋"); et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val egg = titles(json(search("鸡蛋"), 1).getJSONArray("contentList")); waitUntil { shown(list) == egg }
        assertEquals(1, more(list)) // a new keyword pages again after the last one ran out
        act.findViewById<View>(R.id.icBack).performClick(); assertTrue(act.isFinishing)
    }

    // Search rules: empty keyword toasts and sends nothing (icon, keyboard or pull); paging stops at page 5
    @Test fun searchRules() {
        val act = openSearch(); val et = act.findViewById<EditText>(R.id.etSearch); val list = act.findViewById<RecyclerView>(R.id.searchRecyclerView)
        val d = dialogs(); act.findViewById<View>(R.id.ivSearch).performClick()
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast()); assertEquals(d, dialogs())
        val url = search("价格"); assertTrue(json(url, 6).getJSONArray("contentList").length() > 0)
        et.setText("价格"); et.onEditorAction(EditorInfo.IME_ACTION_SEARCH); assertEquals(d + 1, dialogs()); waitUntil { shown(list).isNotEmpty() }
        while (more(list) > 0) { val n = shown(list).size; listEnd(list); waitUntil { shown(list).size > n } }
        assertEquals(pages(url, "contentList", 15), shown(list))
        ShadowToast.reset(); et.setText(""); val d2 = dialogs(); et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast()); assertEquals(d2, dialogs())
        val refresh = act.findViewById<CoolRefreshView>(R.id.searchCoolRefreshView)
        ShadowToast.reset(); list.scrollToPosition(0); relayout(list); pull(refresh) // a pull toasts too, and its spinner stops
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast()); assertEquals(d2, dialogs()); assertFalse(refresh.isRefreshing)
        assertEquals(pages(url, "contentList", 15), shown(list))
    }
}
