/*
 * Shows DynamicBean items as title and publish-date rows in item_dynamic, and opens
 * NewsDetailActivity with the item's contentId and url when a row is tapped, ignoring taps that
 * come too soon after the last one.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.view.View

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.NewsDetailActivity
import com.ex.asus.baicai11.bean.DynamicBean

import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

class DynamicListAdapter(context: Context, list: List<DynamicBean>)
    : CommonAdapter<DynamicBean>(context, list, false, false) {

    /**
     * Time of the last tap on any row, shared by all rows of this adapter; it starts at 0, so the
     * first tap always opens.
     */
    var last: Long = 0

    override fun convert(holder: ViewHolder, t: DynamicBean, position: Int) {
        holder.setText(R.id.item_title, t.title)
        holder.setText(R.id.item_time, t.publishDate)
        holder.setOnClickListener(R.id.item_root, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val now = System.currentTimeMillis()
                if (now - last > 1000)
                    NewsDetailActivity.start(mContext, t.contentId, t.url)
                // Set even when a tap is ignored, so taps at 0, 800 and 1500 ms open only once,
                // since each gap to the previous tap is under 1000 ms.
                last = now
            }
        })
    }

    override fun layoutId() = R.layout.item_dynamic
}
