/*
 * Shows one paged list in a pull-to-refresh RecyclerView: DynamicBean items for the node picked by
 * tab position, or HotTopicBean items, depending on isDynamic. onViewCreated reads the position,
 * installs the refresh header and wraps the list adapter in a LoadMoreWrapperAdapter. Refresh sets
 * num to 1 and load-more raises it, then both call load, which fetches page num. Page 1 replaces
 * the shared list, later pages are appended, and a short or final page turns load-more off until
 * the next refresh.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.DynamicListAdapter
import com.ex.asus.baicai11.adapter.HotTopicAdapter
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.DynamicBean
import com.ex.asus.baicai11.bean.HotTopicBean
import com.google.gson.Gson
import com.http.Ajax
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.shizhefei.view.coolrefreshview.SimpleOnPullListener
import com.shizhefei.view.coolrefreshview.header.DefaultHeader
import hyrecyclerview.wrapper.LoadMoreWrapperAdapter
import org.json.JSONObject

class DynamicFrag : BaseFragment() {

    override fun layoutId(): Int {
        return R.layout.cool_recycleview

    }


    /**
     * Tab index taken from the arguments; for example, position 2 sends nodeId "10162".
     */
    var position = 0
    // node ids, indexed by the tab position passed in the arguments
    val tabIds = arrayListOf("10160", "10161", "10162", "253", "6", "10400")


    lateinit var loadMoreDynamic: LoadMoreWrapperAdapter<DynamicBean>

    /**
     * Page number, starting at 1, sent as the num parameter; it is read again when the reply
     * arrives to decide between replacing the list and appending to it.
     */
    var num = 1
    val pageSize = ACONST.PAGE_SIZE

    lateinit var loadMoreHottopic: LoadMoreWrapperAdapter<HotTopicBean>


    var url = ""

    companion object {
        /**
         * Create instances through this so the position argument exists; onViewCreated reads it
         * with arguments!!, which throws when there are no arguments.
         */
        fun newInstance(position: Int): DynamicFrag {
            var dynamicFrag = DynamicFrag()
            val args = Bundle()
            args.putInt("position", position)
            dynamicFrag.setArguments(args)
            return dynamicFrag
        }
    }

    /**
     * Selects the dynamic list when true and the hot-topic list otherwise; it must not change
     * after onViewCreated, since only the matching lateinit wrapper is created there and load
     * touches only that one.
     */
    var isDynamic = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        position = arguments!!.getInt("position")
        url = API.getListByNodeId
        if (isDynamic) {
            url = API.getListByNodeId
        }
        val header = DefaultHeader()
        header.setHintTxtColor(activity.getResources().getColor(R.color.text_color_999))
        header.setBackgroundColor(activity.getResources().getColor(R.color.white))
        getView()!!.findViewById<CoolRefreshView>(R.id.coolRefreshView).setPullHeader(header);
        header.getImageView().setImageResource(R.drawable.arrow_down_gray);
        getView()!!.findViewById<CoolRefreshView>(R.id.coolRefreshView).addOnPullListener(object : SimpleOnPullListener() {
            // A refresh always restarts at page 1, so the reply clears the list instead of
            // appending.
            override fun onRefreshing(view: CoolRefreshView?) {
                num = 1
                load()
            }
        })

        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(activity))

        if (isDynamic) {
            var listAdapter = DynamicListAdapter(activity, dynamics)
            loadMoreDynamic = LoadMoreWrapperAdapter<DynamicBean>(listAdapter);
            getView()!!.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(loadMoreDynamic)
            loadMoreDynamic.setLoadMoreView(R.layout.default_loading)
            loadMoreDynamic.setOnLoadMoreListener(object : LoadMoreWrapperAdapter.OnLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // Ignore load-more until page 1 has filled the list, so num cannot reach 2
                    // before the first page arrives.
                    if (dynamics.isEmpty()) return
                    num++;
                    load()
                }
            })
        } else {
            var listAdapter = HotTopicAdapter(activity, hotTopics)

            loadMoreHottopic = LoadMoreWrapperAdapter<HotTopicBean>(listAdapter);
            getView()!!.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(loadMoreHottopic)
            loadMoreHottopic.setLoadMoreView(R.layout.default_loading)
            loadMoreHottopic.setOnLoadMoreListener(object : LoadMoreWrapperAdapter.OnLoadMoreListener {
                override fun onLoadMoreRequested() {
                    if (hotTopics.isEmpty()) return
                    num++;
                    load()
                }
            })
        }


        if (isVisibleToUser) {
            load()

        }

    }

    override fun onFirstVisible() {
        load()
    }

    /**
     * Backing lists handed to the adapters; load changes them in place and then notifies the
     * wrapper, so these instances must stay the same.
     */
    val dynamics = ArrayList<DynamicBean>()
    val hotTopics = ArrayList<HotTopicBean>()


    fun load() {

        if (isDynamic) {
            object : Ajax(API.getListByNodeId) {
                /**
                 * Set only when a reply is parsed; onComplete uses it to tell a failed page from a
                 * received one.
                 */
                var got = false
                override fun onObjectSuccess(jsonObject: JSONObject) {
                    got = true
                    var listStr = jsonObject.optString("list")
                    // The TypeToken subclass keeps the generic element type, so Gson builds
                    // DynamicBean items.
                    val lists: ArrayList<DynamicBean> = Gson().fromJson(listStr, DynamicBeanListToken().getType())
                    // Page 1 also switches load-more back on, in case an earlier short page had
                    // turned it off.
                    if (num == 1) {
                        dynamics.clear()
                        loadMoreDynamic.loadMoreDone(false)
                    }
                    dynamics.addAll(lists)
                    // Paging ends on an empty page, on a page shorter than pageSize, or once num
                    // reaches MAX_PAGE; even a full page at MAX_PAGE stops further requests.
                    if (lists.size == 0 || lists.size < pageSize || num >= ACONST.MAX_PAGE) {
                        loadMoreDynamic.loadMoreDone(true)
                    }
                    loadMoreDynamic.notifyDataSetChanged()
                }

                override fun onComplete() {
                    // No page came, not even a kept copy: num steps back, so the next load-more asks for it again.
                    if (!got && num > 1) num--
                    val refreshView = this@DynamicFrag.view?.findViewById<CoolRefreshView>(R.id.coolRefreshView)
                    // view is null once the fragment's view is gone, so the spinner is reset only
                    // while the view still exists.
                    if (refreshView != null) {
                        refreshView.setRefreshing(false)
                    }
                }
            }.addParams("nodeId", tabIds[position]).addParams("num", num).get()

        } else {
            // Same flow as the dynamic branch, but on the hot-topic API with no nodeId, so
            // position and tabIds are not used here.
            object : Ajax(API.hotTopic) {
                var got = false
                override fun onObjectSuccess(jsonObject: JSONObject) {
                    got = true
                    var listStr = jsonObject.optString("list")
                    val lists: ArrayList<HotTopicBean> = Gson().fromJson(listStr, HotTopicBeanListToken().getType())
                    if (num == 1) {
                        hotTopics.clear()
                        loadMoreHottopic.loadMoreDone(false)
                    }
                    hotTopics.addAll(lists)
                    if (lists.size == 0 || lists.size < pageSize || num >= ACONST.MAX_PAGE) {
                        loadMoreHottopic.loadMoreDone(true)
                    }
                    loadMoreHottopic.notifyDataSetChanged()

                }

                override fun onComplete() {
                    if (!got && num > 1) num--
                    val refreshView = this@DynamicFrag.view?.findViewById<CoolRefreshView>(R.id.coolRefreshView)
                    if (refreshView != null) {
                        refreshView.setRefreshing(false)
                    }
                }

            }.addParams("num", num).get()
        }

    }
}
