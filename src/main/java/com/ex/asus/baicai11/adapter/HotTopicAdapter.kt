/*
 * Lists HotTopicBean items in item_news_img rows, with an image loaded through GlideUtils from
 * imgPath plus the topic name and creation date. Tapping a row opens NewsDetailActivity for the
 * topicId, and rapid repeat taps are ignored.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.NewsDetailActivity
import com.ex.asus.baicai11.bean.HotTopicBean

import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

import utils.glide.GlideUtils

class HotTopicAdapter(context: Context, list: List<HotTopicBean>)
    : CommonAdapter<HotTopicBean>(context, list) {

    /**
     * Last tap time, shared by every row. A tap opens the detail only if more than 1000 ms have
     * passed since the previous tap, and this value is updated either way.
     */
    var last: Long = 0

    override fun convert(holder: ViewHolder, t: HotTopicBean, position: Int) {
        GlideUtils.setImage(mContext, t.imgPath, holder.getView<ImageView>(R.id.item_img))
        holder.setText(R.id.item_title, t.topicName)
        holder.setText(R.id.item_time, t.createDate)
        holder.setOnClickListener(R.id.item_root, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val now = System.currentTimeMillis()
                if (now - last > 1000)
                    NewsDetailActivity.start(mContext, t.topicId)
                last = now
            }
        })
    }

    override fun layoutId(): Int = R.layout.item_news_img
}
