/*
 * Shows one node's DynamicBean items as a paged list with pull-to-refresh, fetched by node id and
 * page number. The start function puts the node id and title into the Intent, and onCreate reads
 * them back. onCreate then wraps DynamicListAdapter in a load-more adapter and makes the first
 * request. A pull resets num to 1 and reaching the list end increments it; both then call load,
 * which changes the shared list in place.
 */
package com.ex.asus.baicai11.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.DynamicListAdapter
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseActivity
import com.ex.asus.baicai11.bean.DynamicBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.shizhefei.view.coolrefreshview.SimpleOnPullListener
import com.shizhefei.view.coolrefreshview.header.DefaultHeader

import hyrecyclerview.wrapper.LoadMoreWrapperAdapter

import kotlinx.android.synthetic.main.activity_cool_recycleview.*

import org.json.JSONObject

class IndexDetailListActivity : BaseActivity() {

    /**
     * onCreate replaces this default with the Intent's nodeId extra before the first load.
     */
    var nodeId: String = "35343"
    /**
     * Page number sent with each request; page 1 replaces the shown items, later pages append.
     */
    var num: Int = 1

    /**
     * The adapter holds this same instance, so load changes it in place and then notifies rather
     * than replacing it.
     */
    val list = ArrayList<DynamicBean>()
    lateinit var loadMoreWrapperAdapter: LoadMoreWrapperAdapter<DynamicListAdapter>


    companion object {
        fun start(context: Context, nodeId: String, title: String) {
            val intent = Intent(context, IndexDetailListActivity::class.java);
            intent.putExtra("nodeId", nodeId)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun layoutId(): Int = R.layout.activity_cool_recycleview
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nodeId = intent.getStringExtra("nodeId")
        setTitle(intent.getStringExtra("title"))
        mRecyclerView.layoutManager = LinearLayoutManager(this@IndexDetailListActivity)
        val adapter = DynamicListAdapter(this, list)
        loadMoreWrapperAdapter = LoadMoreWrapperAdapter(adapter)
        mRecyclerView.adapter = loadMoreWrapperAdapter
        loadMoreWrapperAdapter.setLoadMoreView(R.layout.default_loading)
        loadMoreWrapperAdapter.setOnLoadMoreListener {
            if (list.isEmpty()) return@setOnLoadMoreListener
            // The page is advanced before load because load reads num when it builds its request
            // parameters.
            num++
            load()
        }


        val header = DefaultHeader()
        header.setHintTxtColor(Color.WHITE)
        header.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        mCoolRefreshView.pullHeader = header
        mCoolRefreshView.addOnPullListener(object : SimpleOnPullListener() {
            override fun onRefreshing(coolRefreshView: CoolRefreshView?) {
                num = 1
                load()
            }
        })

        load()
    }


    fun load() {

        object : Ajax(API.getListByNodeId, this, false) {
            var got = false
            override fun onObjectSuccess(jsonObject: JSONObject) {
                got = true
                val listStr: String = jsonObject.optString("list")
                val myList = Gson().fromJson<ArrayList<DynamicBean>>(listStr, object : TypeToken<ArrayList<DynamicBean>>() {}.type)
                // On page 1 the old items are cleared only if the new page has items, so an empty
                // refresh keeps what was already shown.
                if (num == 1) {
                    if (myList.size > 0) {
                        list.clear()
                    }
                    loadMoreWrapperAdapter.loadMoreDone(false)
                }
                list.addAll(myList)
                // Paging stops on an empty or short page, or at the page limit; for example, with
                // a page size of 10, a reply of 7 items ends loading.
                if (myList.size == 0 || myList.size < ACONST.PAGE_SIZE || num >= ACONST.MAX_PAGE) {
                    loadMoreWrapperAdapter.loadMoreDone(true)
                }
                loadMoreWrapperAdapter.notifyDataSetChanged()
            }


            /**
             * Ends the refresh indicator, which a pull turned on.
             */
            override fun onComplete() {
                // No page came, not even a kept copy: num steps back, so the next load-more asks for it again.
                if (!got && num > 1) num--
                if (mCoolRefreshView != null) {
                    mCoolRefreshView.isRefreshing = false
                }
            }
        }.addParams("nodeId", nodeId)
                .addParams("num", num)
                .get()

    }

}
