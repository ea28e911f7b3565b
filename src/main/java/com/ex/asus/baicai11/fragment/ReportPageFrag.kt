/*
 * Shows a pull-to-refresh list of news items for one tab, fetched from API.reportList. newInstance
 * stores the tab position in the arguments. onViewCreated turns that position into nodeId, sets up
 * the refresh header, and binds a RecyclerView to an adapter over newsList. load sends nodeId and
 * num through an Ajax GET. A successful response replaces newsList in place and notifies the
 * adapter, and Ajax's onComplete hook stops the refresh spinner.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.NewsImgAdapter
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.NewsImgBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.shizhefei.view.coolrefreshview.SimpleOnPullListener
import com.shizhefei.view.coolrefreshview.header.DefaultHeader
import org.json.JSONObject

class ReportPageFrag : BaseFragment() {


    /**
     * Page number sent as the num parameter; a pull refresh sets it back to 1 before loading.
     */
    var num = 1
    var nodeId = "35450"//默认
    var url: String = ""
    /**
     * Assigned in onViewCreated; load's success callback relies on it already being assigned.
     */
    lateinit var adapter: NewsImgAdapter
    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll
     * rather than replaced.
     */
    val newsList = ArrayList<NewsImgBean>()

    companion object {

        // Puts the tab position into the arguments; onViewCreated reads it back with a non-null
        // assertion, so the fragment must be created through this method.
        fun newInstance(position: Int): ReportPageFrag {
            val infoFrag = ReportPageFrag()
            val bundle = Bundle()
            bundle.putInt("position", position)
            infoFrag.arguments = bundle
            return infoFrag
        }
    }

    override fun layoutId(): Int {
        return R.layout.cool_recycleview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Appends the position to a fixed prefix as text, replacing the default; for example,
        // position 2 gives nodeId "35452".
        nodeId = "3545" + arguments!!.getInt("position")
        val header = DefaultHeader()
        header.setHintTxtColor(activity.resources.getColor(R.color.text_color_999))
        header.setBackgroundColor(activity.resources.getColor(R.color.white))
        this.view!!.findViewById<CoolRefreshView>(R.id.coolRefreshView).pullHeader = header
        header.imageView.setImageResource(R.drawable.arrow_down_gray)

        this.view!!.findViewById<CoolRefreshView>(R.id.coolRefreshView).addOnPullListener(object : SimpleOnPullListener() {


            override fun onRefreshing(refreshView: CoolRefreshView?) {
                num = 1
                load()
            }
        })

        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        adapter = NewsImgAdapter(activity, newsList)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Loads at once when already visible; onFirstVisible is a second path that also calls
        // load.
        if (isVisibleToUser) load()

    }

    override fun onFirstVisible() {
        load()
    }

    fun load() {

        object : Ajax(API.reportList, activity) {
            override fun onObjectSuccess(jsonObject: JSONObject) {
                val s = jsonObject.optString("list")
                val list = Gson().fromJson<ArrayList<NewsImgBean>>(s, object : TypeToken<ArrayList<NewsImgBean>>() {

                }.type)
                // Only a non-empty list replaces the current items, so a page that comes back
                // empty leaves the shown items in place.
                if (!list.isEmpty()) {
                    newsList.clear()
                    newsList.addAll(list)
                    adapter.notifyDataSetChanged()
                }


            }

            override fun onComplete() {
                // The view may be gone when the request finishes, so the refresh view is looked up
                // null-safely before the spinner is stopped.
                if (view?.findViewById<CoolRefreshView>(R.id.coolRefreshView) != null) {
                    view!!.findViewById<CoolRefreshView>(R.id.coolRefreshView).setRefreshing(false)
                }
            }

        }
                .addParams("nodeId", nodeId)
                .addParams("num", num)
                .get()


    }
}
