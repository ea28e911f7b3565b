/*
 * Shows a paged list of NewsImgBean items for the node id given to start. A NewsImgAdapter over
 * the shared data list is wrapped in a LoadMoreWrapperAdapter. Both the wrapper's load-more
 * callback and the pull-to-refresh header call load, which sends num and the node id and parses
 * the response's "list" field with Gson. Paging state lives in num: refresh sets it to 1 before
 * loading, and load-more increments it after sending. onCreate itself sends no request.
 */
package com.ex.asus.baicai11.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.NewsImgAdapter
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseActivity
import com.ex.asus.baicai11.bean.NewsImgBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.shizhefei.view.coolrefreshview.SimpleOnPullListener
import com.shizhefei.view.coolrefreshview.header.DefaultHeader
import hyrecyclerview.wrapper.LoadMoreWrapperAdapter
import kotlinextention.log
import kotlinx.android.synthetic.main.activity_cool_recycleview.*
import org.json.JSONObject

class NewsList2Activity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_cool_recycleview
    }

    var num=1
    /**
     * Only used to detect the last page; it is never sent to the server.
     */
    var pageSize=ACONST.PAGE_SIZE
    var id=""
    /**
     * The adapter holds this same list, so load changes it in place and then notifies the wrapper.
     */
    val data = ArrayList<NewsImgBean>()
    lateinit var adapter: NewsImgAdapter
    lateinit var loadMoreWrapperAdapter: LoadMoreWrapperAdapter<NewsImgAdapter>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        id=intent.getStringExtra("id")
        val header = DefaultHeader()
        header.setHintTxtColor(Color.WHITE)
        header.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        mCoolRefreshView.pullHeader = header
        mCoolRefreshView.addOnPullListener(object : SimpleOnPullListener() {
            override fun onRefreshing(refreshView: CoolRefreshView?) {
                // num is reset before load so that page 1 is requested and the success handler
                // clears the old items.
                num = 1
                load()
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(this@NewsList2Activity)
        adapter = NewsImgAdapter(this@NewsList2Activity, data)
        loadMoreWrapperAdapter = LoadMoreWrapperAdapter(adapter)
        mRecyclerView.adapter = loadMoreWrapperAdapter
        loadMoreWrapperAdapter.setLoadMoreView(R.layout.default_loading)
        loadMoreWrapperAdapter.setOnLoadMoreListener {
            log("====NewsList2Activity setOnLoadMoreListener")
            // load reads num into the request right away, so this sends the current page and the
            // increment prepares the next one. The first trigger sends num=1 and leaves num=2.
            load()
            num++
        }
    }

    fun load(){
        object :Ajax(API.newslist2,this@NewsList2Activity){
            var got = false
            override fun onObjectSuccess(jsonObject: JSONObject) {
                got = true
                val list=jsonObject.optString("list")
                val gson=Gson()
                val mList=gson.fromJson<ArrayList<NewsImgBean>>(list,object :TypeToken<ArrayList<NewsImgBean>>(){}.type)
                // An empty page changes neither data nor the load-more state.
                if (mList.size > 0) {
                    // num is read when the response is handled, not when the request was sent. Only a
                    // refresh's reply finds it at 1: it moves num on to page 2 and brings back the
                    // load-more row.
                    if (num == 1) {
                        data.clear()
                        num++
                        loadMoreWrapperAdapter.loadMoreDone(false)
                    }
                    data.addAll(mList)
                    // A short page marks the end. With pageSize 15, a page of 9 items calls
                    // loadMoreDone(true).
                    if (mList.size < pageSize) {
                        loadMoreWrapperAdapter.loadMoreDone(true)
                    }
                    loadMoreWrapperAdapter.notifyDataSetChanged()
                }
            }

            override fun onComplete() {
                // No page came, not even a kept copy: num steps back, so the next load-more asks for it again.
                if (!got && num > 1) num--
                // The refresh indicator is cleared here, so it stops whenever onComplete runs, not
                // only after success.
                mCoolRefreshView.isRefreshing=false
            }
        }.addParams("num",num)
                .addParams("nodeId",id)
                .get()
    }

    companion object {
        /**
         * Both extras read in onCreate, "title" and "id", are set here.
         */
        fun start(context: Context, title: String,id: String) {
            val intent = Intent(context, NewsList2Activity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }
}
