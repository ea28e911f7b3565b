/*
 * Loads one tab of API.products, sending "type" taken from types at the tab's index. Index 2 turns
 * on isSimple and fills SimpleInfoBean rows from a nested array response. Every other index parses
 * the whole response body as ProductListBean rows. Both Ajax callbacks are overridden, and each
 * one does nothing unless the mode matches. A non-empty result replaces the rows, and an empty one
 * leaves the current rows shown.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.ProductAdapter
import com.ex.asus.baicai11.adapter.SimpleInfoAdapter
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.ProductListBean
import com.ex.asus.baicai11.bean.SimpleInfoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import org.json.JSONArray

class DataPageListFrag : BaseFragment() {
    var index = 0
    var isSimple = false
    lateinit var productAdapter: ProductAdapter
    lateinit var simpleAdapter: SimpleInfoAdapter
    // "type" request parameter for each tab index
    val types = arrayListOf("1", "5", "3", "6")
    val products = arrayListOf<ProductListBean>()
    val infos = arrayListOf<SimpleInfoBean>()
    override fun layoutId() = R.layout.recycleview

    companion object {
        fun newInstance(index: Int): DataPageListFrag {
            val args = Bundle()
            val fragment = DataPageListFrag()
            args.putInt("index", index)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        index = arguments.getInt("index")
        // Only index 2 uses the simple info list, and indexes 0, 1 and 3 share ProductAdapter.
        if (index == 2) {
            isSimple = true
        }
        getView().findViewById<RecyclerView>(R.id.recyclerView)
                .layoutManager = LinearLayoutManager(activity)
        if (isSimple) {
            simpleAdapter = SimpleInfoAdapter(activity, infos)
            getView().findViewById<RecyclerView>(R.id.recyclerView)
                    .adapter = simpleAdapter
        } else {
            // The index is also passed to ProductAdapter.
            productAdapter = ProductAdapter(activity, products, index)
            getView().findViewById<RecyclerView>(R.id.recyclerView)
                    .adapter = productAdapter
        }
        if (isVisibleToUser){
            load()
        }
    }

    override fun onFirstVisible() {
        load()
    }

    override fun onVisible() {
        // Only the list for this instance's mode is ever filled, so this reloads whenever it is
        // still empty.
        if (products.isEmpty() && infos.isEmpty()) {
            load()
        }
    }

    fun load() {
        object : Ajax(API.products, activity) {
            /**
             * Parses the raw result string as a JSON array of products; in simple mode this
             * callback does nothing.
             */
            override fun onSuccess(result: String) {
                if (!isSimple) {
                    val list = Gson().fromJson<ArrayList<ProductListBean>>(result
                            , object : TypeToken<ArrayList<ProductListBean>>() {}.type)
                    if (!list.isEmpty()) {
                        products.clear()
                        products.addAll(list)
                        productAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onArraySuccess(array: JSONArray) {
                if (isSimple) {
                    if (array.length() > 0) {
                        // The rows come from "datas" in the first element of "Items" inside the
                        // first array object, and each level must be non-empty.
                        val array1 = array.optJSONObject(0).optJSONArray("Items")
                        if (array1.length() > 0) {
                            val string = array1.optJSONObject(0).optString("datas")
                            val list = Gson().fromJson<ArrayList<SimpleInfoBean>>(string
                                    , object : TypeToken<ArrayList<SimpleInfoBean>>() {}.type)
                            // An empty parsed list leaves the rows already shown in place.
                            if (!list.isEmpty()) {
                                infos.clear()
                                infos.addAll(list)
                                simpleAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }.addParams("type", types[index])
                .get()
    }
}
