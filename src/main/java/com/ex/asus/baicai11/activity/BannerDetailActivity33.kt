/*
 * Shows a detail screen with a web view above a list of related news. The companion's start passes
 * a string under the "id" extra, which onCreate reads back before loading a page into the web view
 * and binding the recycler view to an adapter over the news list. load requests API.newsDetail
 * with that id appended, adds the parsed "commendList" items to the shared list and opens the
 * first "content" entry's url in the web view.
 */
package com.ex.asus.baicai11.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.NewsAdapter
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseActivity
import com.ex.asus.baicai11.bean.NewsBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax

import kotlinextention.log
import kotlinx.android.synthetic.main.activity_news_detail.*

import org.json.JSONObject

class BannerDetailActivity33 : BaseActivity() {
    override fun layoutId() = R.layout.activity_news_detail

    companion object {
        fun start(context: Context, s: String) {
            val intent = Intent(context, BannerDetailActivity33::class.java)
            intent.putExtra("id", s)
            context.startActivity(intent)
        }
    }


    var id = ""
    /**
     * The adapter is built over this same list, so new items are appended in place and then
     * announced with notifyDataSetChanged instead of swapping the list.
     */
    val news = arrayListOf<NewsBean>()
    lateinit var adapter: NewsAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = intent.getStringExtra("id")
        webView.loadUrl("http://cif.mofcom.gov.cn/cif/html/app//phoneImageNews//2018/5/1527645560955.html")
        bannerRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = NewsAdapter(this, news)
        bannerRecyclerView.adapter = adapter
        load()

    }

    fun load() {
        object : Ajax(API.newsDetail + id, this) {
            override fun onObjectSuccess(obj: JSONObject) {
                val jsonList = obj.optString("commendList")
                val type = object : TypeToken<ArrayList<NewsBean>>() {

                }.type
                val list = Gson().fromJson<ArrayList<NewsBean>>(jsonList, type)
                if (list.size > 0) {
                    news.addAll(list)
                    adapter.notifyDataSetChanged()
                }
                val array = obj.optJSONArray("content")
                // Only the first element of "content" is used; an empty array keeps whatever page
                // the web view already shows.
                if (array.length() > 0) {//详情
                    val url = array.optJSONObject(0).optString("url")
                    log("======================$url")
                    webView.loadUrl(url)
                }

            }

        }.get()
    }


}
