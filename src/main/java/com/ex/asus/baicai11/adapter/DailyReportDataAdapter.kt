/*
 * Binds each DailyReportDataBean row into the item_daily_report_data layout for a hyrecyclerview
 * CommonAdapter list: convert copies province, simple_name, price1 and price2 into four text views
 * as they are, with no click handling or formatting.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.bean.DailyReportDataBean

import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

class DailyReportDataAdapter(context: Context, list: List<DailyReportDataBean>) : CommonAdapter<DailyReportDataBean>(context, list) {
    override fun convert(holder: ViewHolder, t: DailyReportDataBean, position: Int) {
        holder.setText(R.id.item_area, t.province)
        holder.setText(R.id.item_name, t.simple_name)
        holder.setText(R.id.item_price1, t.price1)
        holder.setText(R.id.item_price2, t.price2)
    }

    override fun layoutId(): Int {
        return R.layout.item_daily_report_data
    }
}
