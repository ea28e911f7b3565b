/*
 * Shows one news item's web page. onCreate reads the nodeId extra and configures the WebView, then
 * asks the server for the item's URL, which load stores in webUrl and opens. After every page
 * finishes, the WebView client injects a script that defines and runs hideAd, which strips
 * elements named in the adBlockDiv string array. Sharing sends webUrl through the system chooser,
 * so it only works once load has succeeded. The collect icon is set once, from the state returned
 * by ACONST.judgeNewsIsLiked.
 */
package com.ex.asus.baicai11.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.app.UserCenter
import com.ex.asus.baicai11.base.BaseActivity
import com.http.Ajax
import kotlinextention.click
import kotlinx.android.synthetic.main.activity_news_detail.*
import org.json.JSONObject

class NewsDetailWebActivity : BaseActivity() {
    var nodeId=""
    var isCollected=false
    override fun layoutId(): Int {
        return R.layout.activity_news_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (findViewById<LinearLayout>(R.id.llread)).visibility= View.GONE
        (findViewById<RecyclerView>(R.id.bannerRecyclerView)).visibility= View.GONE
        this.setTitle("详情")
        nodeId=intent.getStringExtra("nodeId")
        // initWeb runs before load so the settings and client are already in place when the
        // response calls loadUrl.
        initWeb()
        load()
        // The row click just fires the icon's click, so both views share through the single share
        // handler.
        llShare.click {
            ivShare.performClick()
        }
        ivShare.click {
            share()
        }
        llCollect.click {
            if(UserCenter.judgeLogin()) {
                collect(!isCollected)
            }
        }
        // The icon is picked only here; collect changes neither isCollected nor the image.
        isCollected=ACONST.judgeNewsIsLiked(nodeId)
        if(isCollected){
                ivCollect.setImageResource(R.drawable.detail_stroe_down)
        }else{
            ivCollect.setImageResource(R.drawable.detail_stroe_up)
        }
    }
    /**
     * Stays empty until the content request succeeds, and share checks for that.
     */
    private var webUrl=""
    fun load(){
        object :Ajax(API.getNewestContentByNid,this@NewsDetailWebActivity){
            override fun onObjectSuccess(jsonObject: JSONObject) {
                // optString returns "" when the key is absent, and that value still goes to
                // loadUrl.
                webUrl=jsonObject.optString("url")
                webView.loadUrl(webUrl)
            }
        }.addParams("nodeId",nodeId).get()
    }
    fun initWeb() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.webViewClient = object :WebViewClient(){
            // The link is loaded in this same view and true is returned, so navigation stays
            // inside the activity instead of going to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 在当前 WebView 中打开链接
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                // This fires for every finished page, including pages reached by following links,
                // so ad hiding is applied again each time.
                loadJs(view)
                super.onPageFinished(view, url)
            }
        }
        // step1，开启自适应功能
        webSettings.useWideViewPort = true
        // step2，保证加载后的页面与 webview 大小一致
        webSettings.loadWithOverviewMode = true
        //设置支持缩放
        webSettings.setSupportZoom(true)
        //不显示webview缩放按钮
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        //缓存
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        //打开文件
        webSettings.allowFileAccess = true
        // 支持通过javascript打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //支持自动加载图片
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"

        // Returning false leaves the event to the WebView, so scrolling and zooming keep working.
        webView.setOnTouchListener { _, _ ->
            return@setOnTouchListener false//可以拖动
        }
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
            webView.clearHistory()
            // The view is detached from its parent before destroy so the destroyed WebView is no
            // longer in the layout.
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.destroy()
        }
    }

    private fun loadJs(view: WebView?) {
        if (view==null)return
        // 过滤Ad
        view.loadUrl(getClearAdDivJs(this))
        view.loadUrl("javascript:hideAd();")
    }
    /**
     * The result is one javascript: URL whose body loops over the array. For ["a","b"], adDiv0
     * first removes the element with id 'a', then is reused to hide every element with class 'a';
     * adDiv1 does the same for 'b'. The final "}" closes hideAd.
     */
    fun getClearAdDivJs(context: Context): String {
        var js = "javascript:function hideAd() {"
        val adFilterTagArray = context.resources.getStringArray(R.array.adBlockDiv)
        for (i in adFilterTagArray.indices) {
            js += ("var adDiv" + i + "= document.getElementById('" + adFilterTagArray[i] + "');"
                    + "if(adDiv" + i + " != null)" +
                    "adDiv" + i + ".parentNode.removeChild(adDiv" + i + ");")
            js += "var adDiv" + i + "= document.getElementsByClassName('" + adFilterTagArray[i] + "');" +
                    "if(adDiv" + i + " != null){var x; for (x = 0; x < adDiv" + i + ".length; x++) {adDiv" + i + "[x].style.display='none';}}"
        }
        js += "}"
        return js
    }

    fun share(){
        // Guard: webUrl is empty until load succeeds, so sharing before then only shows a toast.
        if (TextUtils.isEmpty(webUrl)) {
            showToast("暂无数据！")
            return
        }
        val textShare = Intent()
        textShare.setAction(Intent.ACTION_SEND)
        textShare.setType("text/plain")
        textShare.putExtra(Intent.EXTRA_TEXT, webUrl)
        val chooser = Intent.createChooser(textShare, "分享到...")
        startActivity(chooser)
    }

    private fun collect(like:Boolean) {
        // true (collect) is sent as type "1" and false (drop) as "0".
        val state=if(like)"1" else "0"
        object :Ajax(API.collect,this@NewsDetailWebActivity){
            override fun onError(result: String) {
                super.onError(result)
            }

            override fun onObjectSuccess(jsonObject: JSONObject) {

            }
        }.addParams("user_id","")
                .addParams("article_id",nodeId)
                .addParams("type",state)
                .get()
    }


    companion object {
        /**
         * Callers open the screen through this method so that the "nodeId" extra read in onCreate
         * is always set.
         */
        fun start(context: Context, nodeId:String) {
            val intent = Intent(context, NewsDetailWebActivity::class.java)
            intent.putExtra("nodeId",nodeId)
            context.startActivity(intent)
        }
    }
}
