/*
 * Robolectric tests of the app's startup, its Ajax request helper and its main, detail and search
 * screens. Ajax hooks are checked through Rec, which logs each hook as a letter so that a whole
 * call can be compared as one list. The error and cache paths run against server(), a loopback
 * HTTP server that answers or drops connections in the order they arrive. Taps and back presses
 * that depend on time first move Robolectric's clock with ShadowSystemClock. backTwiceExits
 * installs a SecurityManager that turns System.exit into a thrown Exit, and removes it again in
 * its finally block.
 */
package com.ex.asus.baicai11

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ex.asus.baicai11.activity.MainActivity
import com.ex.asus.baicai11.activity.NewsDetailActivity
import com.ex.asus.baicai11.activity.SearchActivity
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.app.App
import com.ex.asus.baicai11.app.InitService
import com.ex.asus.baicai11.fragment.HomeFrag
import com.http.Ajax
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket
import java.security.Permission
import java.time.Duration
import kotlin.concurrent.thread

// The activities are instrumented so their System.currentTimeMillis() follows Robolectric's clock (for the search tap guard and the double back press).
@Config(instrumentedPackages = ["com.ex.asus.baicai11.activity"])
class StartTest : AppTest() {

    /**
     * A ClassCastException here means the test is not running with App as its application class.
     */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Records the hooks of an Ajax in call order: s(uccess) o(bject) d(ata object) a(rray) e(rror) c(omplete). */
    class Rec(url: String, ctx: Context? = null) : Ajax(url, ctx) {
        /**
         * ev keeps the hook letters in call order. raw holds the last body given to onSuccess. n
         * is the length of the last array, and it stays -1 when onArraySuccess never runs.
         */
        val ev = ArrayList<String>(); var raw = ""; var n = -1
        override fun onSuccess(result: String) { ev += "s"; raw = result }
        override fun onObjectSuccess(jsonObject: JSONObject) { ev += "o" }
        override fun onDataObjSuccess(data: JSONObject) { ev += "d" }
        override fun onArraySuccess(array: JSONArray) { ev += "a"; n = array.length() }
        override fun onError(result: String) { ev += "e" }
        override fun onComplete() { ev += "c" }
    }

    /** A raw HTTP server on a free port: answer k is sent to the k-th connection (null or past the end: the
     *  connection is dropped, an IOException for the client); returns its url and the request heads seen. */
    private fun server(vararg answers: String?): Pair<String, MutableList<String>> {
        val ss = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        // It is synchronized because the server thread appends while the test thread reads the
        // size and the entries.
        val heads = java.util.Collections.synchronizedList(ArrayList<String>())
        // The thread is a daemon so that the endless accept loop cannot keep the JVM alive after
        // the tests.
        thread(isDaemon = true) {
            while (true) ss.accept().use { s ->
                val r = s.getInputStream().bufferedReader()
                // Reads the request line and headers up to the blank line or the end of the
                // stream, and records them joined by newlines, so each entry starts with the
                // request line. The body is not read.
                heads += generateSequence { r.readLine()?.takeIf { it.isNotEmpty() } }.joinToString("\n")
                // heads.size - 1 is this connection's index, because each connection adds its head
                // just before this line. When there is no answer, nothing is written and use
                // closes the socket, which the client sees as a failure.
                answers.getOrNull(heads.size - 1)?.let {
                    val b = it.toByteArray()
                    // Content-Length counts bytes, not characters, so answers that are not ASCII
                    // are framed correctly. Connection: close matches the socket being closed
                    // after one answer.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: ${b.size}" +
                            "\r\nConnection: close\r\n\r\n").toByteArray() + b)
                }
            }
        }
        // The server ignores the path and goes only by connection order, so the tests add their
        // own query to this fixed address.
        return "http://127.0.0.1:${ss.localPort}/a/b" to heads
    }

    /**
     * Moves the clock on by after milliseconds, clicks the search icon and returns the intent this
     * started, or null when the tap was ignored.
     */
    private fun tap(main: MainActivity, after: Long): Intent? {
        ShadowSystemClock.advanceBy(Duration.ofMillis(after))
        main.findViewById<ImageView>(R.id.ivSearch).performClick()
        return nextStarted()
    }

    // the Application starts InitService with init_data and sets up OkGo; the launcher opens on the home tab.
    @Test fun appStart() {
        // peek reads the intent the Application started without removing it.
        val svc = shadowOf(app).peekNextStartedService()
        assertEquals(InitService::class.java.name, svc.component!!.className)
        assertEquals("init_data", svc.action)
        assertSame(app, App.app)
        val ok = OkGo.getInstance()
        // The read, write and connect timeouts are each expected to be 5000 ms.
        assertEquals(listOf(5000, 5000, 5000), ok.okHttpClient.run { listOf(readTimeoutMillis(), writeTimeoutMillis(), connectTimeoutMillis()) })
        assertEquals(CacheMode.NO_CACHE, ok.cacheMode)
        // The intent is resolved from the manifest's launcher entry, so the launcher setting
        // itself is checked.
        val start = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, start.component!!.className)
        val main = launch<MainActivity>(start)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFrag>().single()
        // The home news arrive asynchronously, so the test polls until the list is filled before
        // comparing.
        waitUntil { home.news.isNotEmpty() }
        assertEquals(0, main.findViewById<ViewPager>(R.id.noTouchViewPager).currentItem)
        assertEquals(main.resources.getStringArray(R.array.home_tab)[0], main.findViewById<TextView>(R.id.Title).text.toString())
        val appNews = JSONObject(api(API.getHomePage)).getJSONArray("appNews")
        // The titles must match the answer's appNews entries one for one and in the same order.
        assertEquals((0 until appNews.length()).map { appNews.getJSONObject(it).getString("title") }, home.news.map { it.title })
    }

    // the service sets up Bugly only for the app's own init_data intent.
    @Test fun initService() {
        // onHandleIntent is protected, so the test reaches it by reflection and calls it directly
        // on the test thread.
        val handle = InitService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }
        // Each call creates a fresh service and hands it the intent both when building it and when
        // calling onHandleIntent.
        val run = { i: Intent? -> handle.invoke(Robolectric.buildService(InitService::class.java, i).create().get(), i) }
        val before = CrashReport.getAppID()
        // A null intent and a foreign action must both leave Bugly's app id as it was.
        run(null); run(Intent(app, InitService::class.java).setAction("other"))
        assertEquals(before, CrashReport.getAppID())
        run(shadowOf(app).peekNextStartedService())
        // The real start intent sets the id. Comparing it with before proves the id was not
        // already set.
        assertEquals("BUGLY_APP_ID", CrashReport.getAppID())
        assertNotEquals(before, CrashReport.getAppID())
    }

    // get / post / upJson / setJsonBody + post reach the server with their params and body; hooks by the answer's shape.
    @Test fun ajaxRequests() {
        // The expected letters follow each answer's JSON shape: variety is an object holding an
        // array (s o a c), products is an array (s a c), brandList is an object with a data object
        // (s o d c), and the node lists are a plain object (s o c).
        val v = Rec(API.getvariety).apply { get() }
        val p = Rec(API.products).apply { addParams("type", 1).get() }
        val b = Rec(API.brandList).apply { get() }
        val f = Rec(API.getListByNodeId).apply { addParams("nodeId", "35325").addParams("num", 2).post() }
        val j = Rec(API.getListByNodeId).apply { upJson("""{"nodeId":"35326","num":"2"}""") }
        val sj = Rec(API.getListByNodeId).apply { setJsonBody(true, """{"nodeId":"35377","num":"2"}""").post() }
        // onComplete is expected to come last, so waiting for c means every request has finished.
        waitUntil { listOf(v, p, b, f, j, sj).all { "c" in it.ev } }
        assertEquals(listOf("s", "o", "a", "c"), v.ev)
        assertEquals(JSONObject(api(API.getvariety)).getJSONArray("data").length(), v.n)
        assertEquals(listOf("s", "a", "c"), p.ev)
        // raw must equal api()'s answer for the URL with the params as a query. So the params must
        // reach the server whether they go as a query, a form or a JSON body.
        assertEquals(api(API.products + "?type=1"), p.raw)
        assertEquals(listOf("s", "o", "d", "c"), b.ev)
        assertEquals(listOf("s", "o", "c"), f.ev)
        assertEquals(api(API.getListByNodeId + "?nodeId=35325&num=2"), f.raw)
        assertEquals(api(API.getListByNodeId + "?nodeId=35326&num=2"), j.raw)
        // Different nodeIds must give different answers, so the upJson check cannot pass while the
        // body is ignored.
        assertNotEquals(f.raw, j.raw)
        assertEquals(api(API.getListByNodeId + "?nodeId=35377&num=2"), sj.raw)
    }

    // failure → onError, toast (also with no context), retries, the same request's cached copy replayed; dialog
    // only for an Activity; retry count reset.
    @Test fun ajaxErrorsAndCache() {
        val body = api(API.brandList)
        // Only the first connection gets body. Every later connection is dropped, which fails
        // those requests.
        val (url, heads) = server(body)
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With an Activity as context, the request shows a dialog at once and hides it when done.
        val ok = Rec(url, act).apply { addHeader("X-Test", "h1").addParams("q", "p1").get() }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitUntil { "c" in ok.ev }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("s", "o", "d", "c"), ok.ev)
        // The space after p1 ends the request target, which shows that no other query parameter
        // was added.
        assertTrue(heads[0].startsWith("GET /a/b?q=p1 ") && "X-Test: h1" in heads[0])
        // bad uses the same URL and params as ok, so it gets ok's cached answer. With two retries
        // it makes three connections, all dropped, then reports the error before replaying the
        // cached body.
        val bad = Rec(url).apply { addParams("q", "p1").setShowErrorToast(true).setRetryCount(2).get() }
        // The retry count is OkGo's global one and changes as soon as setRetryCount is called.
        assertEquals(2, OkGo.getInstance().retryCount)
        waitUntil { "c" in bad.ev }
        assertEquals(listOf("e", "s", "o", "d", "c"), bad.ev)
        assertEquals(body, bad.raw)
        // 1 connection from ok plus 3 tries from bad gives 4 heads.
        assertEquals(4, heads.size)
        // The count is back to 0 after completion, so later requests do not retry.
        assertEquals(0, OkGo.getInstance().retryCount)
        // The error toast is shown even though bad was given no context.
        assertEquals("网络请求失败，请稍后再试！！！", ShadowToast.getTextOfLatestToast())
        val dialogs = ShadowDialog.getShownDialogs().size; val toasts = ShadowToast.shownToastCount()
        // With an Application context and no cache, there is one more dropped connection (no retry
        // after the reset) and only e and c. No dialog appears because the context is not an
        // Activity, and no toast because none was asked for.
        val plain = Rec(url, app).apply { setUseCache(false).get() }
        waitUntil { "c" in plain.ev }
        assertEquals(listOf("e", "c"), plain.ev)
        assertEquals(5, heads.size)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    // likes live in "--TAG--" and the detail screen's collect icon follows them.
    @Test fun likedNews() {
        val news = JSONObject(api(API.getHomePage)).getJSONArray("appNews").getJSONObject(0)
        val id = news.getString("contentId")
        val sp = app.getSharedPreferences("--TAG--", Context.MODE_PRIVATE)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opens the detail screen for the news through NewsDetailActivity.start and returns the
        // resource id of the drawable its collect icon was made from.
        val icon = { NewsDetailActivity.start(caller, id, news.getString("url"))
            shadowOf(launch<NewsDetailActivity>(nextStarted()).findViewById<ImageView>(R.id.ivCollect).drawable).createdFromResId }
        assertFalse(ACONST.judgeNewsIsLiked(id))
        ACONST.addLikeNews(id)
        assertTrue(ACONST.judgeNewsIsLiked(id))
        // A like is stored as "1" under SP_LIKE_NEWS followed by the contentId.
        assertEquals("1", sp.getString(ACONST.SP_LIKE_NEWS + id, null))
        assertEquals(R.drawable.detail_stroe_down, icon())
        ACONST.removeLikeNews(id)
        assertFalse(ACONST.judgeNewsIsLiked(id))
        assertEquals(R.drawable.detail_stroe_up, icon())
        ACONST.savePlayerListStr(news.toString())
        assertEquals(news.toString(), sp.getString(ACONST.SP_PLAYER, null))
    }

    // tabs from home_tab; a tap turns the pager and the title, a swipe does not.
    @Test fun mainTabs() {
        val main = launch<MainActivity>()
        val tabs = main.resources.getStringArray(R.array.home_tab)
        val nav = main.findViewById<ViewGroup>(R.id.pageNav)
        val pager = main.findViewById<ViewPager>(R.id.noTouchViewPager)
        // Each nav child must hold exactly one text, equal to its home_tab entry in the same
        // order.
        assertEquals(tabs.toList(), (0 until nav.childCount).map { texts(nav.getChildAt(it)).single() })
        // The order mixes forward, backward and skipping jumps and ends at 0, so a page change
        // caused by the swipe below would show.
        for (i in listOf(2, 1, 3, 0)) {
            nav.getChildAt(i).performClick()
            assertEquals(i, pager.currentItem)
            assertEquals(tabs[i], main.findViewById<TextView>(R.id.Title).text.toString())
        }
        val t = SystemClock.uptimeMillis()
        // This is a leftward swipe from x 300 to x 10 at y 200. Starting from page 0, a pager that
        // paged on touch would move to page 1.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_UP to 10f)
                .forEach { (a, x) -> pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, a, x, 200f, 0)) }
        assertEquals(0, pager.currentItem)
    }

    // search icon → SearchActivity; taps within 1.5 s of the last one do nothing.
    @Test fun searchDebounce() {
        val main = launch<MainActivity>()
        // A tap 2000 ms after launch opens search. A tap 1400 ms later is ignored, and another
        // 1400 ms later is ignored too, so the 1.5 s is counted from the last tap, accepted or
        // not. A tap 1600 ms after that opens search again.
        assertEquals(SearchActivity::class.java.name, tap(main, 2000)!!.component!!.className)
        assertNull(tap(main, 1400))
        assertNull(tap(main, 1400))
        assertEquals(SearchActivity::class.java.name, tap(main, 1600)!!.component!!.className)
    }

    /**
     * Exit is a SecurityException so that checkExit can throw it, and it carries the exit status
     * out of System.exit.
     */
    class Exit(val status: Int) : SecurityException()

    // back once toasts, back again within 1.5 s finishes and exits; a slower second press only toasts again.
    @Test fun backTwiceExits() {
        val main = launch<MainActivity>()
        /**
         * Advances the clock by ms, then sends a back key down to the activity.
         */
        val back = { ms: Long -> ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check is allowed, so only exit is blocked.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        try {
            // The second press comes 1600 ms later, past 1.5 s, so it counts as a new first press:
            // two toasts and no finish.
            back(2000); back(1600)
            assertEquals(2, ShadowToast.shownToastCount())
            assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast())
            assertFalse(main.isFinishing)
            // 1400 ms is within 1.5 s, so the activity exits. The Exit thrown by System.exit comes
            // out of dispatchKeyEvent, and exit is null if the activity never exits.
            val exit = try { back(1400); null } catch (e: Exit) { e }
            assertEquals(0, exit!!.status)
            // Because the exit ends the key handling, finish must already have been called before
            // System.exit ran.
            assertTrue(main.isFinishing)
        } finally {
            // Restoring the default lets later code in the same JVM call System.exit normally
            // again.
            System.setSecurityManager(null)
        }
    }
}
