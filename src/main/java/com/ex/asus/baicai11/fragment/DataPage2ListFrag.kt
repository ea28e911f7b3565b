/*
 * Shows a pull-to-refresh list of DynamicBean entries that loads page by page, with more loaded as
 * the user scrolls, from API.getListByNodeId for one node id. newInstance stores an index, and
 * onViewCreated turns that index into nodeId, wires the RecyclerView through SimpleDynamicAdapter
 * wrapped in LoadMoreWrapperAdapter, and hooks up the refresh header. Refresh sets num to 1 and
 * load-more raises it, then load() sends nodeId and num. A first page replaces data and later
 * pages are added to it. The data and num fields are shared by every callback, and load() uses the
 * lateinit adapter when it succeeds.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.SimpleDynamicAdapter
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.DynamicBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.shizhefei.view.coolrefreshview.SimpleOnPullListener
import com.shizhefei.view.coolrefreshview.header.DefaultHeader

import hyrecyclerview.wrapper.LoadMoreWrapperAdapter

import org.json.JSONObject

class DataPage2ListFrag : BaseFragment() {
    var index=0

    override fun layoutId(): Int {
        return R.layout.cool_recycleview
    }

    /**
     * Node ids picked by the "index" argument, so index must be 0, 1 or 2.
     */
    val types = arrayListOf<String>("35325", "35377", "35326")
    var nodeId = "35325"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fails if the fragment was built without arguments, which newInstance always sets.
        index=arguments!!.getInt("index")
        nodeId = types[index]


        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)

        simpleAdapter = SimpleDynamicAdapter(activity, data)
        loadMoreWrapperAdapter = LoadMoreWrapperAdapter(simpleAdapter)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = loadMoreWrapperAdapter
        loadMoreWrapperAdapter.setLoadMoreView(R.layout.default_loading)


        loadMoreWrapperAdapter.setOnLoadMoreListener(object : LoadMoreWrapperAdapter.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Keeps load-more from asking for page 2 before any first page has arrived.
                if (data.isNotEmpty()) {
                    num++
                    load()
                }
            }
        })
        val header = DefaultHeader()
        header.setHintTxtColor(activity.resources.getColor(R.color.text_color_999))
        header.setBackgroundColor(activity.resources.getColor(R.color.white))
        getView()!!.findViewById<CoolRefreshView>(R.id.coolRefreshView).setPullHeader(header)
        header.imageView.setImageResource(R.drawable.arrow_down_gray)

        getView()!!.findViewById<CoolRefreshView>(R.id.coolRefreshView).addOnPullListener(object : SimpleOnPullListener() {

            override fun onRefreshing(refreshView: CoolRefreshView?) {

                // Page 1 makes the success callback clear data and turn load-more back on.
                num = 1

                load()

            }
        })


        // Loads at once if the fragment is already visible when its view is built.
        if (isVisibleToUser) {
            //页面可见
            load()


        }

    }

//页面第一次可见
    override fun onFirstVisible() {
    load()
    }

    protected override fun onVisible() {
        // Reloads on visibility only while nothing has been loaded yet.
        if(data.isEmpty()) {
            load()
        }
    }



    val data = arrayListOf<DynamicBean>()

    /**
     * One-based page number sent as "num", e.g. 1 after refresh, then 2, 3 with each load-more.
     */
    var num = 1
    lateinit var loadMoreWrapperAdapter: LoadMoreWrapperAdapter<SimpleDynamicAdapter>
    lateinit var simpleAdapter: SimpleDynamicAdapter

    fun load() {
        object : Ajax(API.getListByNodeId, activity) {
            /**
             * Set only on success and read in onComplete to undo a failed page step.
             */
            var got = false
            override fun onObjectSuccess(jsonObject: JSONObject) {
                got = true

                val s = jsonObject.optString("list")
                val gson = Gson()
                // The TypeToken keeps the generic element type so Gson builds DynamicBean items.
                val list = gson.fromJson<ArrayList<DynamicBean>>(s, object : TypeToken<ArrayList<DynamicBean>>() {

                }.type)

                if (num == 1) {
                    data.clear()
                    // A new first page turns off any earlier end-of-list state.
                    loadMoreWrapperAdapter.loadMoreDone(false)
                }

                data.addAll(list)
                // Load-more stops, until page 1 comes again, when a page is short or empty, or when
                // num has reached ACONST.MAX_PAGE.
                if (list.size == 0 || list.size < ACONST.PAGE_SIZE || num >= ACONST.MAX_PAGE) {
                    loadMoreWrapperAdapter.loadMoreDone(true)
                }
                // Notifies the wrapper, since the list may have been cleared as well as added to.
                loadMoreWrapperAdapter.notifyDataSetChanged()

            }


            /**
             * For example, a load-more that raised num from 2 to 3 and got nothing leaves num at
             * 2.
             */
            override fun onComplete() {

                // No page came, not even a kept copy: num steps back, so the next load-more asks for it again.
                if (!got && num > 1) num--
                // Stops the pull-to-refresh spinner once a request finishes, if the view is still there.
                if (view?.findViewById<CoolRefreshView>(R.id.coolRefreshView) != null) {
                    view!!.findViewById<CoolRefreshView>(R.id.coolRefreshView).setRefreshing(false)
                }
            }
        }
                .addParams("nodeId", nodeId).addParams("num", num).get()
    }



    companion object {

        /**
         * Creates the fragment with its index in the arguments bundle, which onViewCreated reads
         * back.
         */
        fun newInstance(index:Int): DataPage2ListFrag {
            val fragment = DataPage2ListFrag()
            val bundle = Bundle()
            bundle.putInt("index", index)
           fragment.setArguments(bundle);
            return fragment
        }

    }
}
