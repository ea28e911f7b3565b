/*
 * Shows a news item in a WebView and hides listed page elements after each page finishes loading.
 * The page URL comes from the launching intent. When that URL is empty, load() takes it from the
 * first "content" entry of the request it sends with the id, and the same response fills the list
 * shown by NewsAdapter2 with its commendList entries. initWeb() runs before init() so the
 * WebViewClient and settings are in place before the first loadUrl. Share sends the current webUrl
 * as plain text, and collect sends a type flag built from isCollected.
 */
package com.ex.asus.baicai11.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.NewsAdapter2
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.app.UserCenter
import com.ex.asus.baicai11.base.BaseActivity
import com.ex.asus.baicai11.bean.NewsImgBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax

import kotlinextention.click

import kotlinx.android.synthetic.main.activity_news_detail.*

import org.json.JSONObject

class NewsDetailActivity : BaseActivity() {

    /**
     * Created only in initList, which calls load() afterwards, so the notifyDataSetChanged in
     * load's callback always finds it set.
     */
    lateinit var adapter: NewsAdapter2
    /**
     * Set from ACONST.judgeNewsIsLiked(id) during list setup; it picks the ivCollect image, and a
     * collect tap sends the opposite state, "1" when it is false.
     */
    var isCollected = false
    override fun layoutId(): Int {
        return R.layout.activity_news_detail
    }

    companion object {
        /**
         * Both starters put the "id" and "url" extras that init() reads back by the same keys.
         */
        fun start(context: Context, id: String, url: String) {
            context.startActivity(Intent(context, NewsDetailActivity::class.java)
                    .putExtra("id", id)
                    .putExtra("url", url))
        }

        /**
         * The empty url makes init() skip loading, so the page URL can come from the response
         * handled in load().
         */
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, NewsDetailActivity::class.java)
                    .putExtra("id", id)
                    .putExtra("url", ""))
        }
    }

    var id = ""
    val news = ArrayList<NewsImgBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWeb()
        init()
        initList()
    }


    /**
     * The URL treated as the article page: share() sends it, and load() only fills it while it is
     * still empty.
     */
    var webUrl = ""
    private fun init() {

        id = intent.getStringExtra("id")
        webUrl = intent.getStringExtra("url")

        // With the id-only starter the url is "", so nothing is loaded here.
        if (!TextUtils.isEmpty(webUrl))
            webView.loadUrl(webUrl)

    }

    private fun initList() {
        setTitle("详情")
        bannerRecyclerView.isNestedScrollingEnabled = false
        bannerRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = NewsAdapter2(this, news)
        bannerRecyclerView.adapter = adapter

        isCollected = ACONST.judgeNewsIsLiked(id)
        if (isCollected)
            ivCollect.setImageResource(R.drawable.detail_stroe_down)
        else
            ivCollect.setImageResource(R.drawable.detail_stroe_up)
        load()

        llShare.click { ivShare.performClick() }
        ivShare.click { share() }
        // collect runs only when UserCenter.judgeLogin() returns true.
        llCollect.click { if (UserCenter.judgeLogin()) collect(!isCollected) }


    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWeb() {
        val webSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)

        webView.webViewClient = object : WebViewClient() {
            // Loading the URL in the same view and returning true keeps link navigation inside
            // this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            // The hiding script is reapplied to every finished page, including pages reached
            // through links.
            override fun onPageFinished(view: WebView, url: String?) {
                loadJs(view)
                super.onPageFinished(view, url)
            }
        }

        webSettings.setUseWideViewPort(true)//将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小
        webSettings.setSupportZoom(true)//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true)//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false)//隐藏原生的缩放控件
        //其他的一些设置
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)//优先使用缓存
        webSettings.setAllowFileAccess(true)//设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)//支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true)//支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8")//设置编码格式
        // Returning false leaves touch handling to the WebView itself.
        webView.setOnTouchListener(View.OnTouchListener { _, _ -> false })

    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            // The view is detached from its parent before destroy() is called.
            webView.clearHistory()
            (webView.getParent() as ViewGroup).removeView(webView)
            webView.destroy()
        }
    }

    //   捕捉返回键事件，实现网页回滚
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed only while the WebView has history, stepping back one page; otherwise
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {//表示按返回键
            if (webView.canGoBack()) {
                webView.goBack()//返回网页上一页
                // Reapplies the hiding script to the page reached by goBack.
                loadJs(webView)
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun loadJs(view: WebView?) {
        if (view == null)
            return
        // The first URL defines hideAd() in the page and the second calls it, so this order is
        // required.
        view.loadUrl(getClearAdDivJs(this@NewsDetailActivity))
        view.loadUrl("javascript:hideAd();")
    }

    /**
     * Builds one javascript: URL defining hideAd(). For each adBlockDiv name, for example name "x"
     * at index 0, it removes the element with id "x" and hides every element with class "x".
     */
    fun getClearAdDivJs(context: Context): String {
        var js = "javascript:function hideAd() {"
        val adDivs = context.getResources().getStringArray(R.array.adBlockDiv)
        for (i in adDivs.indices) {
            js += ("var adDiv" + i + "= document.getElementById('" + adDivs[i]
                    + "');if(adDiv" + i + " != null)adDiv" + i
                    + ".parentNode.removeChild(adDiv" + i + ");")
            // Reuses the adDiv<i> variable; getElementsByClassName returns a collection, so each
            // match is hidden with display none instead of being removed.
            js += ("var adDiv" + i + "= document.getElementsByClassName('"
                    + adDivs[i] + "');if(adDiv" + i + " != null){var x; for (x = 0; x < adDiv" + i
                    + ".length; x++) {adDiv" + i + "[x].style.display='none';}}")
        }
        js += "}"
        return js
    }

    fun load() {
        object : Ajax(API.newsDetail + id, this@NewsDetailActivity) {
            override fun onObjectSuccess(jsonObject: JSONObject) {
                try {
                    // commendList holds a JSON string that Gson parses into NewsImgBean items,
                    // which are appended to news, the list the adapter was built on.
                    val commendList = jsonObject.optString("commendList")
                    val newsData = Gson().fromJson<ArrayList<NewsImgBean>>(
                            commendList,
                            object : TypeToken<ArrayList<NewsImgBean>>() {}.type
                    )
                    if (newsData.size > 0) {
                        news.addAll(newsData)
                        adapter.notifyDataSetChanged()
                    }

                    val ja = jsonObject.optJSONArray("content")
                    // The response URL is used only when the intent gave none, so an intent URL is
                    // never replaced.
                    if (ja.length() > 0 && TextUtils.isEmpty(webUrl)) {
                        val jo = ja.optJSONObject(0)
                        webUrl = jo.optString("url")
                        webView.loadUrl(webUrl)
                    }


                } catch (e: Exception) {
                }
            }
        }.get()
    }

    private fun collect(isCollected: Boolean) {
        // "1" to collect the item, "0" to drop it.
        val type = if (isCollected)
            "1"
        else
            "0"


        object : Ajax(API.collect, this@NewsDetailActivity) {
            override fun onObjectSuccess(jsonObject: JSONObject) {

            }

            override fun onError(result: String) {
                super.onError(result)
            }
        }.addParams("user_id", "")
                .addParams("article_id", id)
                .addParams("type", type)
                .get()
    }

    fun share() {
        // With no page URL yet, for example before load() supplies one, a toast is shown and
        // nothing is shared.
        if (TextUtils.isEmpty(webUrl)) {
            showToast("暂无数据！")
            return
        }
        val sharedText = webUrl
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, sharedText)
        //设置分享列表的标题，并且每次都显示分享列表
        startActivity(Intent.createChooser(intent, "分享到..."))
    }

}
