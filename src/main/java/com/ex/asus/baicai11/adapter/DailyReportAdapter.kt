/*
 * Binds each variety's name to a row and sets a new click listener on every bind, so a recycled
 * row opens the variety it now shows. The tap passes the id and name to the detail screen as a
 * SimpleInfoBean.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.DailyReportDetailActivity
import com.ex.asus.baicai11.bean.DailyReportBean
import com.ex.asus.baicai11.bean.SimpleInfoBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

class DailyReportAdapter(context: Context, list: List<DailyReportBean>) : CommonAdapter<DailyReportBean>(context, list) {

    override fun layoutId(): Int = R.layout.item_daily_report

    override fun convert(holder: ViewHolder, t: DailyReportBean, position: Int) {
        holder.setText(R.id.item_name, t.sjname)
        // Opens the variety's daily prices.
        holder.setOnClickListener(R.id.item_root, { _ ->
            DailyReportDetailActivity.start(mContext, SimpleInfoBean(t.id, t.sjname))
        })
    }
}
