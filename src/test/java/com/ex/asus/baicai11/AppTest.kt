package com.ex.asus.baicai11

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lzy.okgo.OkGo
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

/**
 * Base of the tests: the stand-in API server runs, the app is the manifest's, and requests finish while
 * the main looper is idled.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startServer() {
        ApiServer.start()
    }

    /** Idles the main looper until cond holds, letting the app's requests come back. */
    fun waitUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the stand-in server answers to a plain GET, for the expected values. */
    fun api(url: String): String =
            OkHttpClient().newCall(Request.Builder().url(url.trim()).build()).execute().body()!!.string()

    /** Lets the test's requests come back within it, so that no late answer lands in the next test. */
    @After
    fun drain() = waitUntil { OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }

    /** Holds the app's requests until the returned gate is counted down. */
    fun hold(): CountDownLatch {
        val gate = CountDownLatch(1)
        val okGo = OkGo.getInstance()
        okGo.setOkHttpClient(okGo.okHttpClient.newBuilder().addInterceptor { gate.await(); it.proceed(it.request()) }.build())
        return gate
    }

    /** Records the app's request urls; those that fail matches fail like a dead network. */
    fun requests(fail: (String) -> Boolean = { false }): MutableList<String> {
        val seen = CopyOnWriteArrayList<String>()
        val g = OkGo.getInstance()
        g.setOkHttpClient(g.okHttpClient.newBuilder().addInterceptor {
            val u = it.request().url().toString(); seen += u
            if (fail(u)) throw IOException("down"); it.proceed(it.request())
        }.build())
        return seen
    }

    /**
     * Builds the activity through its whole start-up; its requests are held until it is up, so that no
     * answer closes a loading dialog in the middle of the start-up (a Robolectric sync-barrier race).
     */
    inline fun <reified T : Activity> start(intent: Intent? = null): ActivityController<T> {
        val gate = hold()
        try {
            return Robolectric.buildActivity(T::class.java, intent).setup()
        } finally {
            gate.countDown()
        }
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T = start<T>(intent).get()

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The texts of the visible TextViews under view, depth first. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Binds the row at position and returns its texts. */
    fun rowTexts(list: RecyclerView, position: Int): List<String> {
        list.scrollToPosition(position)
        list.measure(0, 0); list.layout(0, 0, 480, 8000)
        return texts(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }
}
