/*
 * Shows a daily price list for one SimpleInfoBean, filtered by province and date. onCreate reads
 * the bean from the intent, builds the province popup and the list, puts the previous day into
 * tvDate and runs search. Picking an area in the popup or a date in the picker writes the choice
 * into tvArea or tvDate and calls search again. Those two text views are the state that search
 * reads. search then replaces the list contents with a header row plus the server rows and
 * refreshes the adapter.
 */
package com.ex.asus.baicai11.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.PopupWindow

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.DailyReportDataAdapter
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseActivity
import com.ex.asus.baicai11.bean.DailyReportDataBean
import com.ex.asus.baicai11.bean.SimpleInfoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax

import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinextention.click
import kotlinextention.dip
import kotlinextention.onClick

import kotlinx.android.synthetic.main.activity_deily_report_detail.*

import org.json.JSONObject

import utils.MDatePicker

class DailyReportDetailActivity : BaseActivity() {
    /**
     * Supplies the id request parameter and the sjname used as the screen title; assigned from the
     * intent extra in onCreate.
     */
    lateinit var info: SimpleInfoBean
    lateinit var areaPop: PopupWindow
    /**
     * Rows of the province popup; the first entry stands for the whole country, and search sends
     * an empty area for it.
     */
    val areas = arrayListOf("全国", "北京", "天津", "重庆", "上海", "河北", "山西", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川", "贵州", "云南", "陕西", "甘肃", "青海")
    /**
     * Index into areas of the highlighted popup row; it starts at 0, so the first entry is
     * highlighted before any choice.
     */
    var selecedArea = 0
    /**
     * Shared with dailyReportDataAdapter; search clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    val list = arrayListOf<DailyReportDataBean>()
    lateinit var dailyReportDataAdapter: DailyReportDataAdapter
    /**
     * Date-only pattern used both to round today down to midnight and to format the datestring
     * parameter.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    override fun layoutId(): Int = R.layout.activity_deily_report_detail

    companion object {
        /**
         * Passes the bean as a serializable extra under "info", the key that onCreate reads back.
         */
        fun start(context: Context, info: SimpleInfoBean) {
            val intent = Intent(context, DailyReportDetailActivity::class.java)
            intent.putExtra("info", info)
            context.startActivity(intent)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leads to a toast and a finish call instead of a cast.
        val intentInfo = intent.getSerializableExtra("info")
        if (intentInfo != null) {
            info = intentInfo as SimpleInfoBean
        } else {
            showToast("数据异常！")
            finish()
            return
        }
        title = info.sjname
        initPop()
        dataRecyclerView.layoutManager = LinearLayoutManager(this)
        dailyReportDataAdapter = DailyReportDataAdapter(this, list)
        dataRecyclerView.adapter = dailyReportDataAdapter
        click()

        //设置默认时间为前一天
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, hence month + 1 with zero padding: index 2 becomes "03".
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val monthStr = String.format("%02d", month + 1)
        val dayStr = String.format("%02d", day)
        val nowStr = "$year-$monthStr-$dayStr"
        // Parsing the rebuilt string drops the time of day, giving local midnight, from which
        // ACONST.ONE_DAY_MILL is subtracted before formatting back into tvDate.
        val timestamp = sdf.parse(nowStr)
        val yesStr = timestamp.time - ACONST.ONE_DAY_MILL
        tvDate.text = sdf.format(yesStr)
        // Runs only after tvDate is filled, because search reads the date from that view.
        search()
    }

    /**
     * The area row toggles the popup and the date row opens the picker; both paths end in search.
     */
    fun click() {
        llArea.click {
            chooseArea()
        }
        llDate.onClick {
            chooseDate()
        }
    }

    /**
     * Reads the filters from tvArea and tvDate, not from selecedArea, and sends them with info.id
     * in a GET request.
     */
    fun search() {
        val searchArea = tvArea.text.toString()
        val selectedArea = if (TextUtils.equals("全国", searchArea)) {
            ""
        } else {
            searchArea
        }
        object : Ajax(API.enterlist_mobile, this@DailyReportDetailActivity) {
            override fun onObjectSuccess(jsonObject: JSONObject) {
                val datas = jsonObject.optString("datass")
                // The TypeToken keeps the generic element type so Gson builds DailyReportDataBean
                // items rather than maps.
                val dataList = Gson().fromJson<ArrayList<DailyReportDataBean>>(datas, object : TypeToken<ArrayList<DailyReportDataBean>>() {}.type)
                // Clearing first keeps repeated searches from stacking rows or header lines.
                list.clear()
                // The header bean sits at position 0 so the adapter draws column titles above the
                // data.
                list.add(getFirstBean())//增加首行
                list.addAll(dataList)
                dailyReportDataAdapter.notifyDataSetChanged()
            }
        }.addParams("area", selectedArea)
                .addParams("id", info.id)
                .addParams("datestring", tvDate.text.toString())
                .get()
    }


    fun chooseDate() {//显示日期选择
        MDatePicker(this, object : MDatePicker.ChooseListener {
            override fun choose(date: String) {
                tvDate.text = date
                search()
            }
        })

    }

    fun chooseArea() {//显示省列表
        // Only shows the popup when it is hidden, so repeated taps do not reopen it.
        if (!areaPop.isShowing) {
            areaPop.showAsDropDown(llArea)
        }
    }

    /**
     * Builds the province popup once; its rows write tvArea and selecedArea and then trigger
     * search.
     */
    private fun initPop() {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = layoutInflater.inflate(R.layout.recycleview, null) as RecyclerView
        areaPop = PopupWindow(contentView, dip(150), dip(360))
        areaPop.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.ui_gray)))
        // A transparent background together with isOutsideTouchable lets a tap outside dismiss the
        // popup.
        areaPop.setBackgroundDrawable(ColorDrawable(0x00000000))
        areaPop.isOutsideTouchable = true
        areaPop.animationStyle = R.style.pop_area_anim
        contentView.layoutManager = LinearLayoutManager(this)
        contentView.adapter = object : CommonAdapter<String>(this, areas) {
            override fun layoutId(): Int = (R.layout.item_txt)
            override fun convert(holder: ViewHolder, t: String, position: Int) {
                holder.setText(R.id.item_txt, t)
                holder.setOnClickListener(R.id.item_root) {
                    // Row clicks act only while the popup is visible.
                    if (areaPop.isShowing) {
                        tvArea.text = t
                        selecedArea = position
                        // Rebinding every row moves the gray highlight to the newly chosen
                        // position.
                        notifyDataSetChanged()
                        areaPop.dismiss()
                        search()
                    }
                }
                if (position == selecedArea) {
                    holder.setBackgroundColor(R.id.item_root, resources.getColor(R.color.ui_gray))
                } else {
                    holder.setBackgroundColor(R.id.item_root, resources.getColor(R.color.white))
                }

            }
        }
    }

    /**
     * Builds the column-title row from the same bean type, so the adapter renders it like a data
     * row.
     */
    fun getFirstBean(): DailyReportDataBean {
        val bean = DailyReportDataBean()
        bean.province = "地区"
        bean.simple_name = "企业名称"
        bean.price1 = "当日价格"
        bean.price2 = "前日价格"
        return bean
    }

}
