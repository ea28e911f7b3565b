/*
 * Runs a keyword search screen that sends the typed text and a page number to the search endpoint
 * and parses the reply's "contentList" array into DynamicBean items. The items go into a list
 * shown through a load-more wrapper. The list field is the adapter's backing data and num is the
 * shared page counter. Refreshing, tapping the search icon or pressing the keyboard's search
 * action resets num to 1, so that result replaces the list. Reaching the list's end increments num
 * and appends the next page.
 */
package com.ex.asus.baicai11.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.inputmethod.EditorInfo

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

import kotlinextention.click
import kotlinextention.closeKeyboard
import kotlinextention.openKeyboard

import kotlinx.android.synthetic.main.activity_search.*

import org.json.JSONObject

class SearchActivity : BaseActivity() {
    /**
     * Wraps the item adapter to add a loading footer. Calling loadMoreDone(true) on it stops
     * further load-more requests.
     */
    lateinit var loadMoreWrapperAdapter: LoadMoreWrapperAdapter<DynamicListAdapter>
    /**
     * This same instance is handed to DynamicListAdapter, so clearing or appending here shows on
     * screen once notifyDataSetChanged runs.
     */
    val list: ArrayList<DynamicBean> = ArrayList()
    /**
     * Page sent as the "num" parameter; a reply to page 1 replaces the list instead of appending.
     */
    var num: Int = 1
    lateinit var dynamicListAdapter: DynamicListAdapter

    override fun layoutId(): Int {
        return R.layout.activity_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val searchRecyclerView = findViewById<RecyclerView>(R.id.searchRecyclerView)
        searchRecyclerView.layoutManager = LinearLayoutManager(this@SearchActivity)
        dynamicListAdapter = DynamicListAdapter(this@SearchActivity, list = list)
        loadMoreWrapperAdapter = LoadMoreWrapperAdapter(dynamicListAdapter)
        searchRecyclerView.adapter = loadMoreWrapperAdapter
        loadMoreWrapperAdapter.setLoadMoreView(R.layout.default_loading)
        loadMoreWrapperAdapter.setOnLoadMoreListener(object : LoadMoreWrapperAdapter.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Paging only starts after a first search has filled the list, so an empty screen
                // never requests page 2.
                if (list.isNotEmpty()) {
                    num++
                    search()
                }
            }

        })
        val header = DefaultHeader()
        header.setHintTxtColor(resources.getColor(R.color.text_color_999))
        header.setBackgroundColor(resources.getColor(R.color.white))
        searchCoolRefreshView.setPullHeader(header)
        header.imageView.setImageResource(R.drawable.arrow_down_gray)
        searchCoolRefreshView.addOnPullListener(object : SimpleOnPullListener() {
            override fun onRefreshing(coolRefreshView: CoolRefreshView?) {
                num = 1
                search()
            }
        })
        icBack.click {
            finish()
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        }
        ivSearch.click {
            num = 1
            search()
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeKeyboard(this@SearchActivity, etSearch)
                num = 1
                search()
            }
            return@setOnEditorActionListener false
        }
    }

    fun search() {
        // With no keyword no request is sent; the user gets a prompt and the keyboard reopens.
        if (TextUtils.isEmpty(etSearch.text.toString())) {
            showToast("请输入搜索关键词")
            searchCoolRefreshView.setRefreshing(false)
            openKeyboard(this@SearchActivity, etSearch)
            return
        }
        object : Ajax(API.returnAppSearch, this@SearchActivity) {
            var got = false
            override fun onObjectSuccess(jsonObject: JSONObject) {
                got = true
                val contentList = jsonObject.optString("contentList")
                val listType = object : TypeToken<ArrayList<DynamicBean>>() {}.type
                val results = Gson().fromJson<ArrayList<DynamicBean>>(contentList, listType)
                // For example, if num is 3 the new items are appended after pages 1 and 2; if num
                // is 1 the old results are dropped first.
                if (num == 1) list.clear()
                list.addAll(results)
                // A page shorter than ACONST.PAGE_SIZE, or reaching ACONST.MAX_PAGE, marks the end
                // of results so no further page is requested.
                loadMoreWrapperAdapter.loadMoreDone(results.size < ACONST.PAGE_SIZE || num >= ACONST.MAX_PAGE)
                loadMoreWrapperAdapter.notifyDataSetChanged()
            }

            override fun onComplete() {
                // No page came, not even a kept copy: num steps back, so the next load-more asks for it again.
                if (!got && num > 1) num--
                // Stops the pull-to-refresh spinner whichever action started the request, but only
                // if the refresh view can still be found.
                if (findViewById<CoolRefreshView>(R.id.searchCoolRefreshView) != null) searchCoolRefreshView.setRefreshing(false)
            }
        }.addParams("keyword", etSearch.text.toString()).addParams("num", num).get()
    }

}
