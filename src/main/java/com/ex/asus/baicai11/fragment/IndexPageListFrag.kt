/*
 * Shows one page of an index list in a RecyclerView, using either a market adapter (page 0) or a
 * simple node adapter (any other page), as chosen by the "index" argument that newInstance sets.
 * onViewCreated reads that argument, attaches the matching adapter and loads at once if the page
 * is already visible. The visibility callbacks also call load, which fetches API.getAllIndex,
 * fills the backing list for the current mode and notifies its adapter.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.IndexMarketAdapter
import com.ex.asus.baicai11.adapter.SimpleIndexAdapter
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.IndexMarketBean
import com.ex.asus.baicai11.bean.SimpleNodeBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import org.json.JSONArray

class IndexPageListFrag : BaseFragment() {

    /**
     * Page position; it is sent to the server as index + 1, so page 0 requests type "1".
     */
    var index: Int = 0

    var isSimple: Boolean = false

    val nodes: ArrayList<SimpleNodeBean> = ArrayList()

    val datas: ArrayList<IndexMarketBean> = ArrayList()

    /**
     * Only one of the two adapters is ever initialised, so every later use of either one is
     * guarded by isSimple.
     */
    lateinit var simpleAdapter: SimpleIndexAdapter

    lateinit var indexMarketAdapter: IndexMarketAdapter

    override fun layoutId(): Int {
        return R.layout.recycleview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws unless the fragment was built through newInstance or otherwise given an arguments
        // bundle.
        index = arguments!!.getInt("index")
        // Page 0 shows the market list, every other page the simple node list
        if (index != 0)
            isSimple = true
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        if (isSimple) {
            simpleAdapter = SimpleIndexAdapter(activity, nodes)
            getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = simpleAdapter
        } else {
            indexMarketAdapter = IndexMarketAdapter(activity, datas)
            getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = indexMarketAdapter
        }
        // Loads here only if the page is already visible; otherwise the visibility callbacks start
        // the first load.
        if (isVisibleToUser)
            load()
    }

    fun load() {
        object : Ajax(API.getAllIndex, activity) {
            override fun onSuccess(result: String) {
                // Each mode reads only its own callback: market mode parses the raw string, simple
                // mode uses onArraySuccess; an empty result keeps the old data.
                if (!isSimple) {
                    val list: ArrayList<IndexMarketBean> = Gson().fromJson(result, object : TypeToken<ArrayList<IndexMarketBean>>() {}.type)
                    if (list.isNotEmpty()) {
                        datas.clear()
                        datas.addAll(list)
                        indexMarketAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onArraySuccess(array: JSONArray) {
                if (isSimple && array.length() > 0) {
                    // The nodes arrive as a JSON string in the "Items" field of the first array
                    // element, so Gson parses it again.
                    val s = array.optJSONObject(0).optString("Items")
                    val list: ArrayList<SimpleNodeBean> = Gson().fromJson(s, object : TypeToken<ArrayList<SimpleNodeBean>>() {}.type)
                    if (list.isNotEmpty()) {
                        nodes.clear()
                        nodes.addAll(list)
                        simpleAdapter.notifyDataSetChanged()
                    }
                }
            }
        }.addParams("type", "" + (index + 1)).get()
    }

    override fun onFirstVisible() {
        load()
    }

    override fun onVisible() {
        // On return to view, it refetches only while neither list holds data.
        if ((nodes.isEmpty()) && (datas.isEmpty()))
            load()
    }

    companion object {
        fun newInstance(index: Int): IndexPageListFrag {
            val frag = IndexPageListFrag()
            val bundle = Bundle()
            bundle.putInt("index", index)
            frag.arguments = bundle
            return frag
        }
    }

}
