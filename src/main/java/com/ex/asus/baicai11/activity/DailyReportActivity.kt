/*
 * Shows a titled, pull-to-refresh list of daily report items fetched from API.getvariety. onCreate
 * binds the recycler view to an adapter over the list field, styles the refresh header, registers
 * the pull listener and calls load once. load turns the response's "data" array into beans with
 * Gson, appends them to that list and notifies the adapter. Its onComplete callback then clears
 * the refreshing state.
 */
package com.ex.asus.baicai11.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.DailyReportAdapter
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseActivity
import com.ex.asus.baicai11.bean.DailyReportBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.shizhefei.view.coolrefreshview.SimpleOnPullListener
import com.shizhefei.view.coolrefreshview.header.DefaultHeader

import kotlinx.android.synthetic.main.activity_cool_recycleview.*

import org.json.JSONObject

class DailyReportActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_cool_recycleview

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DailyReportActivity::class.java))

        }
    }

    val list = arrayListOf<DailyReportBean>()
    lateinit var dailyReportAdapter: DailyReportAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("日报数据")
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        dailyReportAdapter = DailyReportAdapter(this, list)
        mRecyclerView.adapter = dailyReportAdapter
        val header = DefaultHeader()
        header.setHintTxtColor(Color.WHITE)
        header.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        mCoolRefreshView.setPullHeader(header)
        mCoolRefreshView.addOnPullListener(object : SimpleOnPullListener() {
            override fun onRefreshing(refreshView: CoolRefreshView?) {
                // A pull fetches again only while the list is empty, for example after a first
                // load that returned nothing. Once items exist the spinner is stopped at once,
                // because load only appends and would otherwise add the same items twice.
                if (list.isEmpty()) {
                    load()
                } else {
                    mCoolRefreshView.isRefreshing = false
                }

            }
        })
        load()

    }

    fun load() {
        object : Ajax(API.getvariety, this) {
            override fun onObjectSuccess(obj: JSONObject) {
                val jsonData = obj.optString("data")
                val type = object : TypeToken<ArrayList<DailyReportBean>>() {
                }.type
                val dataList = Gson().fromJson<ArrayList<DailyReportBean>>(jsonData, type)
                // Appends to the list instead of replacing it, which is why the pull listener
                // reloads only when the list is empty.
                list.addAll(dataList)
                dailyReportAdapter.notifyDataSetChanged()
            }

            override fun onComplete() {
                // Clears the spinner for both the pull-triggered load and the first load from
                // onCreate.
                mCoolRefreshView?.isRefreshing = false
            }

        }.get()

    }

}
