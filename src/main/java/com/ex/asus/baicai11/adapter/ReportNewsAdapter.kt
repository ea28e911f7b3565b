/*
 * Binds NewsBean items to the item_news_report row with picturePath, title and publish date. A tap
 * opens the detail screen with contentId and url, at most once per second.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.widget.ImageView
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.NewsDetailActivity
import com.ex.asus.baicai11.bean.NewsBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder
import utils.glide.GlideUtils

class ReportNewsAdapter: CommonAdapter<NewsBean>{

  constructor(context: Context, list: ArrayList<NewsBean>) : super(context, list)

  override fun layoutId(): Int {
    return R.layout.item_news_report
  }

  /**
   * Last tap time, shared across all rows of this adapter.
   */
  var last: Long = 0
  override fun convert(holder: ViewHolder, t: NewsBean, position: Int) {
    GlideUtils.setImage(mContext, t.picturePath, holder.getView<ImageView>(R.id.item_img))
    holder.setText(R.id.item_title, t.title)
    holder.setText(R.id.item_time, t.publishDate)

    holder.setOnClickListener(R.id.item_root, { _ ->
      val currentTime = System.currentTimeMillis()
      // Example: after an opening tap, a tap 800 ms later is ignored but becomes the new
      // reference, so the next tap must come over 1000 ms after it.
      if (currentTime - last > 1000){
        NewsDetailActivity.start(mContext, t.contentId, t.url)
      }
      last = currentTime
    })

  }
}
