/*
 * Lists NewsBean items in item_news rows, with a picture loaded through GlideUtils from
 * picturePath, a title and a publish date. Tapping a row opens NewsDetailActivity with the item's
 * contentId and url.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.NewsDetailActivity
import com.ex.asus.baicai11.bean.NewsBean

import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

import java.util.ArrayList

import utils.glide.GlideUtils

class NewsAdapter(context: Context, list: ArrayList<NewsBean>) : CommonAdapter<NewsBean>(context, list) {

    var last: Long = 0

    override fun convert(holder: ViewHolder, t: NewsBean, position: Int) {
        GlideUtils.setImage(mContext, t.picturePath, holder.getView<ImageView>(R.id.item_img))
        holder.setText(R.id.item_title, t.title)
        holder.setText(R.id.item_time, t.publishDate)
        // Each bind sets a new listener, and all of them share last. A tap opens the detail only
        // if more than 1000 ms have passed since the previous tap, and last moves on every tap, so
        // taps kept 500 ms apart open it only the first time.
        holder.setOnClickListener(R.id.item_root, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val now = System.currentTimeMillis()
                if (now - last > 1000)
                    NewsDetailActivity.start(mContext, t.contentId, t.url)
                last = now
            }
        })
    }

    override fun layoutId(): Int = R.layout.item_news

}
