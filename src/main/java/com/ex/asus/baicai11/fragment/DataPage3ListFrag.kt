/*
 * Shows one of two lists inside a pull-to-refresh RecyclerView, picked by the "index" argument.
 * Index 0 loads a single node list from API.jingjijindu; any other index loads DynamicBean pages
 * from API.getListByNodeId through a load-more wrapper. The fields num, data and nodes are shared
 * by the listeners and load(). Pull-to-refresh sets num to 1, load-more raises it, and the success
 * handler uses it to choose between replacing and appending rows. load() uses the lateinit adapter
 * that onViewCreated built for the same index, so onViewCreated must run first.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.SimpleDynamicAdapter
import com.ex.asus.baicai11.adapter.SimpleNodeAdapter
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.DynamicBean
import com.ex.asus.baicai11.bean.SimpleNodeBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.shizhefei.view.coolrefreshview.SimpleOnPullListener
import com.shizhefei.view.coolrefreshview.header.DefaultHeader
import hyrecyclerview.wrapper.LoadMoreWrapperAdapter
import org.json.JSONArray
import org.json.JSONObject

class DataPage3ListFrag : BaseFragment() {
    /**
     * Read from the arguments in onViewCreated; 0 selects the node list, and every other value
     * selects the paged list.
     */
    var index = 0
    lateinit var simpleAdapter: SimpleDynamicAdapter
    lateinit var simpleNodeAdapter: SimpleNodeAdapter
    lateinit var loadMoreWrapperAdapter: LoadMoreWrapperAdapter<SimpleDynamicAdapter>
    /**
     * Sent unchanged as the "nodeId" parameter of each paged request.
     */
    var nodeId = "35325"
    /**
     * 1-based page number sent with each paged request; page 1 replaces the list and higher pages
     * append to it.
     */
    var num = 1
    val data = arrayListOf<DynamicBean>()
    val nodes = arrayListOf<SimpleNodeBean>()
    override fun layoutId() = R.layout.cool_recycleview

    companion object {
        fun newInstance(index: Int): DataPage3ListFrag {
            val args = Bundle()
            val fragment = DataPage3ListFrag()
            args.putInt("index", index)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only one of simpleNodeAdapter and simpleAdapter/loadMoreWrapperAdapter is initialised,
        // and both this branch and load() switch on index.
        index = arguments.getInt("index")
        getView().findViewById<RecyclerView>(R.id.recyclerView)
                .layoutManager = LinearLayoutManager(activity)
        if (index == 0) {
            simpleNodeAdapter = SimpleNodeAdapter(activity, nodes)
            getView().findViewById<RecyclerView>(R.id.recyclerView)
                    .adapter = simpleNodeAdapter
        } else {
            simpleAdapter = SimpleDynamicAdapter(activity, data)
            loadMoreWrapperAdapter = LoadMoreWrapperAdapter(simpleAdapter)
            getView().findViewById<RecyclerView>(R.id.recyclerView)
                    .adapter = loadMoreWrapperAdapter
            loadMoreWrapperAdapter.setLoadMoreView(R.layout.default_loading)
            loadMoreWrapperAdapter.setOnLoadMoreListener(object : LoadMoreWrapperAdapter.OnLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // Load-more is skipped while the list is empty, so the first page comes from a
                    // refresh or a visibility load.
                    if (!data.isEmpty()) {
                        num++
                        load()
                    }
                }
            })
        }
        val header = DefaultHeader()
        header.setHintTxtColor(activity.resources.getColor(R.color.text_color_999))
        header.setBackgroundColor(activity.resources.getColor(R.color.white))
        getView().findViewById<CoolRefreshView>(R.id.coolRefreshView)
                .setPullHeader(header)
        header.imageView.setImageResource(R.drawable.arrow_down_gray)
        getView().findViewById<CoolRefreshView>(R.id.coolRefreshView)
                .addOnPullListener(object : SimpleOnPullListener() {
                    override fun onRefreshing(refreshView: CoolRefreshView?) {
                        // The node list has no refresh request, so the indicator is cleared at
                        // once.
                        if (index == 0) {
                            getView().findViewById<CoolRefreshView>(R.id.coolRefreshView)
                                    .isRefreshing = false
                        } else {
                            // Going back to page 1 makes the success handler clear the rows and
                            // reopen load-more.
                            num = 1
                            load()
                        }
                    }
                })
        if (isVisibleToUser) {
            load()
        }
    }

    override fun onFirstVisible() {
        load()
    }

    override fun onVisible() {
        // Each instance fills only one of the two lists, so this reloads whenever this tab's list
        // is still empty.
        if (data.isEmpty() && nodes.isEmpty()) {
            load()
        }
    }

    fun load() {
        if (index == 0) {
            object : Ajax(API.jingjijindu, activity) {
                override fun onArraySuccess(array: JSONArray) {
                    if (array.length() > 0) {
                        // Only the "Items" string of the first object is parsed, and an empty
                        // array or empty list keeps the nodes already shown.
                        val string = array.optJSONObject(0).optString("Items")
                        val list = Gson().fromJson<ArrayList<SimpleNodeBean>>(string
                                , object : TypeToken<ArrayList<SimpleNodeBean>>() {}.type)
                        if (!list.isEmpty()) {
                            nodes.clear()
                            nodes.addAll(list)
                            simpleNodeAdapter.notifyDataSetChanged()
                        }
                    }
                }

                override fun onComplete() {
                    // getView() is checked because the response may arrive after the view is gone.
                    if (getView()?.findViewById<CoolRefreshView>(R.id.coolRefreshView) != null) {
                        getView().findViewById<CoolRefreshView>(R.id.coolRefreshView)
                                .isRefreshing = false
                    }
                }
            }.get()
        } else {
            object : Ajax(API.getListByNodeId, activity) {
                /**
                 * Set only by onObjectSuccess and read in onComplete to tell whether a page
                 * arrived.
                 */
                var got = false
                override fun onObjectSuccess(jsonObject: JSONObject) {
                    got = true
                    val string = jsonObject.optString("list")
                    val list = Gson().fromJson<ArrayList<DynamicBean>>(string
                            , object : TypeToken<ArrayList<DynamicBean>>() {}.type)
                    if (num == 1) {
                        data.clear()
                        // loadMoreDone(false) reopens load-more after an earlier short or final
                        // page closed it.
                        loadMoreWrapperAdapter.loadMoreDone(false)
                    }
                    data.addAll(list)
                    // Load-more stops, until page 1 comes again, on an empty or short page, or once
                    // num reaches MAX_PAGE, even if that page was full.
                    if (list.isEmpty() || list.size < ACONST.PAGE_SIZE || num >= ACONST.MAX_PAGE) {
                        loadMoreWrapperAdapter.loadMoreDone(true)
                    }
                    // The wrapper is notified rather than simpleAdapter, so the footer and the
                    // rows refresh together.
                    loadMoreWrapperAdapter.notifyDataSetChanged()
                }

                override fun onComplete() {
                    // The refresh indicator is cleared here, after the request, whatever the
                    // success handler did.
                    // No page came, not even a kept copy: num steps back, so the next load-more asks for it again.
                    if (!got && num > 1) num--
                    if (getView()?.findViewById<CoolRefreshView>(R.id.coolRefreshView) != null) {
                        getView().findViewById<CoolRefreshView>(R.id.coolRefreshView)
                                .isRefreshing = false
                    }
                }
            }.addParams("nodeId", nodeId)
                    .addParams("num", num)
                    .get()
        }
    }
}
