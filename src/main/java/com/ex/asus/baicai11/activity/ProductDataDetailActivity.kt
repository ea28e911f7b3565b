/*
 * Shows the price trend of one product passed in as a serialized ItemsBean, listing the points in
 * a RecyclerView backed by the shared `data` list. Every change of period radio button or picked
 * date updates `stage`, `startDate` or `endDate` and calls load(). load() sends all four query
 * values, then, on success, refills `data` in place and rewrites the title, unit and date labels.
 * `bean` and `priceAdapter` are lateinit, so they must be set in onCreate before the first load().
 */
package com.ex.asus.baicai11.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.PriceAdapter
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseActivity
import com.ex.asus.baicai11.bean.PriceBean
import com.ex.asus.baicai11.bean.ProductListBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import kotlinextention.click
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar

class ProductDataDetailActivity : BaseActivity() {
    companion object {
        /**
         * Puts the bean under the "bean" key, which is the key onCreate reads it back from.
         */
        fun start(context: Context, bean: ProductListBean.ItemsBean) {
            val intent = Intent(context, ProductDataDetailActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }

    override fun layoutId(): Int = R.layout.activity_product_data_detail
    lateinit var bean: ProductListBean.ItemsBean
    lateinit var priceAdapter: PriceAdapter
    val data = ArrayList<PriceBean>()

    /**
     * Period value sent as the "stage" parameter: 6 for the first radio button, 12 for any other;
     * it starts at 6.
     */
    var stage: Int = 6
    /**
     * Both dates start empty, so the first request sends empty date parameters; chooseDate fills
     * them as yyyy-MM-dd.
     */
    var startDate: String = ""
    var endDate: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        // When the extra is present it is cast to ItemsBean; otherwise the activity is finished
        // and a toast is shown.
        intent.getSerializableExtra("bean")?.let {

            bean = it as ProductListBean.ItemsBean
        } ?: {
            finish()
            showToast("数据异常")
        }()
        if (!::bean.isInitialized) return



        setTitle(bean.sjname)

        findViewById<LinearLayout>(R.id.llStartDate).click {
            chooseDate(true)
        }

        findViewById<LinearLayout>(R.id.llEndDate).click {
            chooseDate(false)
        }

        // Scans the group's children for the checked button and uses its position, not checkedId,
        // to set the period, then reloads once and stops.
        findViewById<RadioGroup>(R.id.rgtype).setOnCheckedChangeListener { _, checkedId ->
            for (i in 0 until findViewById<RadioGroup>(R.id.rgtype).childCount) {
                val child = findViewById<RadioGroup>(R.id.rgtype).getChildAt(i) as RadioButton
                if (child.isChecked) {
                    stage = if (i == 0) {
                        6
                    } else {
                        12
                    }

                    load()
                    return@setOnCheckedChangeListener
                }
            }

        }
        // The adapter holds the same `data` list that load() clears and refills, so
        // notifyDataSetChanged is enough to refresh it.
        priceAdapter = PriceAdapter(this, data)
        findViewById<RecyclerView>(R.id.detailRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.detailRecyclerView).adapter = priceAdapter

        load()
    }

    fun load() {
        // With a second id the ids are joined by a comma and the multi-line endpoint is used, e.g.
        // id "3" and id2 "7" send indexId "3,7"; otherwise only id goes to the single-line
        // endpoint.
        var index = bean.id
        var api = API.queryReportLine
        if (!TextUtils.isEmpty(bean.id2)) {
            index = index + "," + bean.id2
            api = API.queryReportMLine
        }
        object : Ajax(api, this) {
            override fun onObjectSuccess(jsonObject: JSONObject) {

                val title = jsonObject.optString("title")
                // An empty server title falls back to fixed text built around the product's
                // sjname.
                if (TextUtils.isEmpty(title)){
                    findViewById<TextView>(R.id.tvName).text = "全国"+bean.sjname+"价格走势"
                }else{
                    findViewById<TextView>(R.id.tvName).text = title
                }

                findViewById<TextView>(R.id.tvUnit).text = jsonObject.optString("unit")


                val dataStr = jsonObject.optString("datadaily")
                val list: ArrayList<PriceBean> = Gson().fromJson(dataStr, object : TypeToken<ArrayList<PriceBean>>() {
                }.type)
                // An empty result leaves the previous rows and labels unchanged.
                if (list.size > 0) {
                    data.clear()
                    data.addAll(list)

                    priceAdapter.notifyDataSetChanged()
                    var index: Int = 0
                    // The extra price column is shown only when the first point has a value2, and
                    // that choice applies to the whole list.
                    if(TextUtils.isEmpty(list[0].value2)){
                        findViewById<TextView>(R.id.tabLingPrice).visibility = View.GONE
                    }else{
                        findViewById<TextView>(R.id.tabLingPrice).visibility = View.VISIBLE
                    }

                    // The first point's label goes to the start-date view and the last one's to
                    // the end-date view; a single point sets both to the same label.
                    for (priceBean in list) {
                        if (index == 0)
                            findViewById<TextView>(R.id.tvStartDate).text = priceBean.label

                        if (index == list.size - 1)
                            findViewById<TextView>(R.id.tvEndDate).text = priceBean.label
                        index++
                    }

                }


            }

        }
                .addParams("stage", stage)
                .addParams("indexId", index)
                .addParams("startDate", startDate)
                .addParams("endDate", endDate)
                .get()

    }


    /**
     * Opens a date picker on today's date; the picked date is stored as the start or end date,
     * depending on startClick.
     */
    fun chooseDate(startClick: Boolean) {
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->


            val str = "${year}-${String.format("%02d", month + 1)}-${String.format("%02d", dayOfMonth)}"
            if (startClick) {
                startDate = str
                findViewById<TextView>(R.id.tvStartDate).text = startDate
            } else {
                endDate = str
                findViewById<TextView>(R.id.tvEndDate).text = endDate
            }

            findViewById<RadioGroup>(R.id.rgtype).clearCheck()
            load()
        }, year, month, day)


        //设置日期的显示最小值
        cal.set(2000, 0, 1)
        datePickerDialog.datePicker.minDate = cal
                .timeInMillis //最大2100
        cal.set(2100, 0, 1)
        datePickerDialog.datePicker.maxDate = cal
                .timeInMillis
        datePickerDialog.show()


    }
}
