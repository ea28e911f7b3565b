/*
 * Opens the detail, list and find-car screens as the app would, through each activity's start()
 * from a plain host activity and the intent it leaves. It then checks what each screen loads,
 * shows and starts against direct api() answers. FindCarFrag runs inside a bare FragmentActivity.
 * WebView behaviour is read through Robolectric's shadow: the last loaded url, the webViewClient
 * and the history. Gestures are built from raw MotionEvents, and frames() steps the main looper so
 * that posted scrolls settle.
 */
package com.ex.asus.baicai11

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ex.asus.baicai11.activity.*
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.fragment.FindCarFrag
import com.lzy.okgo.OkGo
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class DetailTest : AppTest() {
    /**
     * A plain created Activity used only to call each screen's start(); nextStarted() then picks
     * up the intent it leaves.
     */
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).create().get() }
    private fun js(url: String) = JSONObject(api(url))
    private fun JSONArray.all(k: String) = (0 until length()).map { getJSONObject(it).getString(k) }
    private fun rows(l: RecyclerView, n: Int) = (0 until n).map { rowTexts(l, it)[0] }
    private fun web(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.webView))
    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    /**
     * The collect icon's resource id. The tests expect detail_stroe_up for an id that is not liked
     * and detail_stroe_down for an id added to the liked list.
     */
    private fun icon(a: Activity) = shadowOf(a.findViewById<ImageView>(R.id.ivCollect).drawable).createdFromResId
    /**
     * The page number from a request url. For ...?nodeId=15&num=3&x=1 it gives 3; with no & after
     * num it gives the rest of the url.
     */
    private fun num(url: String) = url.substringAfter("num=").substringBefore('&')
    /**
     * Advances the main looper by 100 ms, so tasks due within that span run.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    /**
     * Dispatches one event at (x, y) in v's own coordinates, with zero down and event times.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /** Binds and taps row pos past the 1 s debounce; returns the started intent. */
    private fun tap(l: RecyclerView, pos: Int): Intent {
        // Moving the clock 2 s ahead puts this tap past the 1 s debounce of any earlier tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        rowTexts(l, pos)
        l.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        return nextStarted()!!
    }

    private fun assertDetail(i: Intent, id: String, url: String) {
        assertEquals(NewsDetailActivity::class.java.name, i.component!!.className)
        assertEquals(id, i.getStringExtra("id")); assertEquals(url, i.getStringExtra("url"))
    }

    private fun assertShared(a: Activity, url: String) {
        a.findViewById<View>(R.id.llShare).performClick()
        val i = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, i.action)
        val send = i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Share goes through a chooser that wraps an ACTION_SEND whose text is the page url.
        assertEquals(Intent.ACTION_SEND, send.action); assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun findCar(): FragmentActivity {
        // setup() brings the activity to resumed; commitNow then attaches the fragment at once, so
        // its views exist on return.
        val act = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val box = FrameLayout(act).apply { id = View.generateViewId() }
        act.setContentView(box)
        act.supportFragmentManager.beginTransaction().add(box.id, FindCarFrag()).commitNow()
        return act
    }

    // id only → content[0].url loaded, commendList rows, tap → NewsDetailActivity(id), share sends the url
    @Test fun newsDetail() {
        // Takes the first id on page 1 of node 15 as a news id the server knows.
        val id = js(API.newslist2 + "?nodeId=15&num=1").getJSONArray("list").getJSONObject(0).getString("id")
        NewsDetailActivity.start(host, id)
        val a = launch<NewsDetailActivity>(nextStarted())
        val d = js(API.newsDetail + id); val rel = d.getJSONArray("commendList")
        val l = list(a, R.id.bannerRecyclerView)
        // Waits for both the related list and the web url, which arrive separately.
        waitUntil { l.adapter!!.itemCount == rel.length() && web(a).lastLoadedUrl != null }
        val url = d.getJSONArray("content").getJSONObject(0).getString("url")
        assertEquals(url, web(a).lastLoadedUrl)
        assertEquals(rel.all("title"), rows(l, rel.length()))
        assertEquals(R.drawable.detail_stroe_up, icon(a))
        // Rows on this screen pass their id with an empty url.
        assertDetail(tap(l, 1), rel.all("id")[1], "")
        assertShared(a, url)
    }

    // getNewestContentByNid url loaded, related part hidden, share sends it, icon not liked
    @Test fun newsDetailWeb() {
        NewsDetailWebActivity.start(host, "35325")
        val a = launch<NewsDetailWebActivity>(nextStarted())
        // The expected url is this endpoint's url field for the same node id.
        val url = js(API.getNewestContentByNid + "?nodeId=35325").getString("url")
        waitUntil { web(a).lastLoadedUrl != null }
        assertEquals(url, web(a).lastLoadedUrl)
        // The read-more part and the related list are both hidden on this screen.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llread).visibility)
        assertEquals(View.GONE, list(a, R.id.bannerRecyclerView).visibility)
        assertEquals(R.drawable.detail_stroe_up, icon(a))
        assertShared(a, url)
    }

    // newsDetail → NewsAdapter rows and content[0].url; tap → NewsDetailActivity(contentId, url)
    @Test fun bannerDetail() {
        BannerDetailActivity33.start(host, "90101")
        val a = launch<BannerDetailActivity33>(nextStarted())
        val d = js(API.newsDetail + "90101"); val rel = d.getJSONArray("commendList")
        val l = list(a, R.id.bannerRecyclerView)
        waitUntil { l.adapter!!.itemCount == rel.length() }
        assertEquals(d.getJSONArray("content").getJSONObject(0).getString("url"), web(a).lastLoadedUrl)
        assertEquals(rel.all("title"), rows(l, rel.length()))
        // Unlike newsDetail, this screen's rows pass contentId and url.
        assertDetail(tap(l, 2), rel.all("contentId")[2], rel.all("url")[2])
    }

    // the bound load-more row brings page 1; tap → NewsDetailActivity(id)
    @Test fun newsList2() {
        NewsList2Activity.start(host, "图说", "15")
        val a = launch<NewsList2Activity>(nextStarted())
        val p1 = js(API.newslist2 + "?nodeId=15&num=1").getJSONArray("list")
        val l = list(a, R.id.mRecyclerView)
        // a.adapter is the activity's own adapter property.
        waitUntil { a.adapter.itemCount > 0 }
        assertEquals("图说", a.title)
        assertEquals(p1.all("title"), rows(l, a.adapter.itemCount))
        assertDetail(tap(l, 3), p1.all("id")[3], "")
    }

    // scrolling to the load-more row sends num 2, 3; a short page ends paging; a pull reloads page 1, then pages 2, 3 again
    @Test fun newsList2PagingEndsOnShortPageAndPullReloadsPage1() {
        // Recording starts before launch, so page 1's request is seen.
        val seen = requests()
        NewsList2Activity.start(host, "图说", "15")
        val a = launch<NewsList2Activity>(nextStarted())
        val l = list(a, R.id.mRecyclerView)
        // Fetches pages directly until the server returns an empty list; pages holds each
        // non-empty page in order.
        val pages = generateSequence(1) { it + 1 }.map { js(API.newslist2 + "?nodeId=15&num=$it").getJSONArray("list") }
                .takeWhile { it.length() > 0 }.toList()
        var n = 0
        for (p in pages) {
            n += p.length(); waitUntil { a.adapter.itemCount == n }
            // Scrolling to the last row asks for the next page.
            l.scrollToPosition(l.adapter!!.itemCount - 1); frames()
        }
        // A real sleep gives any further request time to start on the network threads. The check
        // below then shows that none followed the last page.
        Thread.sleep(300); frames()
        // Each page was asked for exactly once, num 1 up to the page count.
        assertEquals(pages.indices.map { "${it + 1}" }, seen.map(::num))
        assertEquals(n, l.adapter!!.itemCount) // no load-more row after the short page
        assertEquals(pages.last().all("title").last(), rowTexts(l, n - 1)[0])
        l.scrollToPosition(0); frames()
        val pull = a.findViewById<View>(R.id.mCoolRefreshView)
        touch(pull, MotionEvent.ACTION_DOWN, 100f, 20f)
        // Drags the refresh view from y 20 to 460 in 40 px steps, then releases.
        for (y in 60..460 step 40) touch(pull, MotionEvent.ACTION_MOVE, 100f, y.toFloat())
        touch(pull, MotionEvent.ACTION_UP, 100f, 460f)
        // The pull replaces the list with page 1 alone.
        waitUntil { a.adapter.itemCount == pages[0].length() }
        assertEquals("1", num(seen.last())); seen.clear()
        assertEquals(pages[0].all("title"), rows(l, pages[0].length()))
        n = 0
        for (p in pages) {
            // >= because the page may already have arrived by the time the loop reaches it.
            n += p.length(); waitUntil { a.adapter.itemCount >= n }
            l.scrollToPosition(l.adapter!!.itemCount - 1); frames()
        }
        assertEquals((2..pages.size).map { "$it" }, seen.map(::num))
        // a.data is the activity's backing list; after re-paging it holds every page once, in
        // order.
        assertEquals(pages.flatMap { it.all("title") }, a.data.map { it.title })
    }

    // Both detail screens: each finished page gets the hideAd script for every adBlockDiv name (the server's ad div too);
    // the intent's url is not replaced; back steps the web history (script again), then finishes
    @Test fun webViewsHideAdsKeepIntentUrlAndBackStepsHistory() {
        val items = js(API.getListByNodeId + "?nodeId=35325&num=1").getJSONArray("list")
        val url = items.all("url")[1]
        // Opens with item 0's contentId but item 1's url. The loaded url then shows that the
        // intent's url is kept.
        NewsDetailActivity.start(host, items.all("contentId")[0], url)
        val a = launch<NewsDetailActivity>(nextStarted())
        NewsDetailWebActivity.start(host, "35325")
        val b = launch<NewsDetailWebActivity>(nextStarted())
        waitUntil { list(a, R.id.bannerRecyclerView).adapter!!.itemCount > 0 && web(b).lastLoadedUrl != null }
        assertEquals(url, web(a).lastLoadedUrl)
        // Reads the ad div's id and class from the page's own html.
        val ad = Regex("<div id=\"(\\w+)\" class=\"(\\w+)\"").find(api(url))!!.groupValues
        val names = a.resources.getStringArray(R.array.adBlockDiv).toList()
        for (x in listOf(a, b)) {
            val seen = mutableListOf<String>()
            // The probe records loadUrl calls instead of loading, so onPageFinished yields the
            // script definition first and the hideAd call second.
            val probe = object : WebView(x) { override fun loadUrl(u: String) { seen += u } }
            web(x).webViewClient.onPageFinished(probe, url)
            assertEquals("javascript:hideAd();", seen[1])
            assertTrue(seen[0].startsWith("javascript:function hideAd() {"))
            for (s in names + ad[1]) assertTrue(s, seen[0].contains("document.getElementById('$s')"))
            for (s in names + ad[2]) assertTrue(s, seen[0].contains("document.getElementsByClassName('$s')"))
        }
        val w = web(a)
        // With two history entries, the first back goes back one page and runs the script again,
        // and the second finds no history and finishes.
        w.pushEntryToHistory(items.all("url")[2]); w.pushEntryToHistory(url)
        // A back press is a key-down followed by a key-up.
        fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { a.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        back()
        assertEquals(1, w.goBackInvocations); assertEquals("javascript:hideAd();", w.lastLoadedUrl); assertFalse(a.isFinishing)
        back()
        assertTrue(a.isFinishing)
    }

    // Both detail screens: with the url request failed, share toasts "暂无数据！" and starts nothing; a liked id shows the
    // filled icon; collect sends nothing while judgeLogin() is false
    @Test fun shareWithoutUrlToastsAndCollectSendsNothing() {
        OkGo.CACHE.clear()
        // Every request to a cif/ url fails and the cache is empty, so the url request fails with
        // no kept copy.
        val seen = requests { it.contains("cif/") }
        // Marks the id as liked before opening, so both screens start with the filled icon.
        ACONST.addLikeNews("35326")
        for (open in listOf<() -> Activity>({ NewsDetailActivity.start(host, "35326"); launch<NewsDetailActivity>(nextStarted()) },
                { NewsDetailWebActivity.start(host, "35326"); launch<NewsDetailWebActivity>(nextStarted()) })) {
            val a = open()
            waitUntil { !ShadowDialog.getLatestDialog().isShowing }
            a.findViewById<View>(R.id.llShare).performClick()
            assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast()); assertNull(nextStarted())
            assertEquals(R.drawable.detail_stroe_down, icon(a))
            // sent is the request count before the tap; after a real 300 ms it must be unchanged,
            // with no dialog showing.
            val sent = seen.size
            a.findViewById<View>(R.id.llCollect).performClick()
            assertFalse(ShadowDialog.getLatestDialog().isShowing); Thread.sleep(300); assertEquals(sent, seen.size)
        }
    }

    // brandList → brand rows, hot brands in a 5-column grid as row 0; touching a strip letter shows it
    // and brings its first brand to the top
    @Test fun findCarBrandsAndLetters() {
        val act = findCar()
        val d = js(API.brandList).getJSONObject("data")
        // names and initials are parallel lists in brandList order.
        val names = d.getJSONArray("brandList").all("name"); val initials = d.getJSONArray("brandList").all("initial")
        val l = act.findViewById<RecyclerView>(R.id.brandRecyclerView)
        // One row more than there are brands: row 0 holds the hot-brand grid.
        waitUntil { l.adapter!!.itemCount == names.size + 1 }
        assertEquals(d.getJSONArray("hotBrandList").all("name"), rowTexts(l, 0).drop(1))
        assertEquals(5, (act.findViewById<RecyclerView>(R.id.hotBrandRecyclerView).layoutManager as GridLayoutManager).spanCount)
        assertEquals(names, (1..names.size).map { rowTexts(l, it)[0] })
        // Picks the middle letter k of the distinct initials, in first-seen order.
        val letters = initials.distinct(); val k = letters.size / 2
        val strip = act.findViewById<View>(R.id.brandCusLetterSelectView)
        // Aims at letter k's centre, assuming the strip divides its height evenly among the
        // letters. With 20 letters, a 400 px strip and k = 10, y is 10.5 × 400 / 20 = 210.
        touch(strip, MotionEvent.ACTION_DOWN, 5f, (k + 0.5f) * strip.height / letters.size)
        val tv = act.findViewById<TextView>(R.id.tvSelectedLetter)
        assertEquals(View.VISIBLE, tv.visibility); assertEquals(letters[k], tv.text.toString())
        frames()
        val lm = l.layoutManager as LinearLayoutManager
        // Plus 1 because row 0 is the hot grid, so brand i sits at row i + 1.
        assertEquals(initials.indexOf(letters[k]) + 1, lm.findFirstVisibleItemPosition())
        assertEquals(names[initials.indexOf(letters[k])], texts(lm.findViewByPosition(lm.findFirstVisibleItemPosition())!!)[0])
    }

    // a header gap above each initial's first row only; release hides the letter; the button drags, kept in the parent
    @Test fun findCarStickyHeadersReleaseAndDrag() {
        val act = findCar()
        val initials = js(API.brandList).getJSONObject("data").getJSONArray("brandList").all("initial")
        val l = act.findViewById<RecyclerView>(R.id.brandRecyclerView)
        waitUntil { l.adapter!!.itemCount == initials.size + 1 }
        frames()
        for (i in 0 until l.childCount) {
            // Minus 1 maps list rows to brand indices and skips the hot-grid row.
            val c = l.getChildAt(i); val p = l.getChildAdapterPosition(c) - 1
            // Brands with the same initial share one section, so only a brand whose initial
            // differs from the previous brand's gets a top gap.
            if (p >= 0) assertEquals(p == 0 || initials[p] != initials[p - 1], l.layoutManager!!.getTopDecorationHeight(c) > 0)
        }
        val strip = act.findViewById<View>(R.id.brandCusLetterSelectView)
        // A touch and release at the strip's top hides the letter again.
        touch(strip, MotionEvent.ACTION_DOWN, 5f, 5f); touch(strip, MotionEvent.ACTION_UP, 5f, 5f)
        assertEquals(View.GONE, act.findViewById<View>(R.id.tvSelectedLetter).visibility)
        val b = act.findViewById<View>(R.id.dragFloatActionButton)
        touch(b, MotionEvent.ACTION_DOWN, 100f, 100f); touch(b, MotionEvent.ACTION_MOVE, 60f, 40f)
        // The move from (100, 100) to (60, 40) translates the button by (−40, −60), the raw finger
        // difference.
        assertEquals(-40f, b.translationX); assertEquals(-60f, b.translationY)
        touch(b, MotionEvent.ACTION_MOVE, 60f, -9000f); touch(b, MotionEvent.ACTION_UP, 60f, -9000f)
        // Dragging far above the parent keeps the button's top at the parent's top, so
        // translationY equals −top.
        assertEquals(-b.top.toFloat(), b.translationY)
    }
}
