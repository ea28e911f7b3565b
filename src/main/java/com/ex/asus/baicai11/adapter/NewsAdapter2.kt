/*
 * Binds news items to the item_news row. Glide loads the image, and the title and publish date
 * fill text views. A tap on the row opens the detail screen for the item's id.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.widget.ImageView
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.NewsDetailActivity
import com.ex.asus.baicai11.bean.NewsImgBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder
import utils.glide.GlideUtils

class NewsAdapter2: CommonAdapter<NewsImgBean>{

  constructor(context: Context, list: ArrayList<NewsImgBean>) : super(context, list)

  override fun layoutId(): Int {
    return R.layout.item_news
  }

  /**
   * Time of the most recent tap on any row. It is a single field for the whole adapter, so a tap
   * on one row also throttles taps on the others.
   */
  var last: Long = 0
  override fun convert(holder: ViewHolder, t: NewsImgBean, position: Int) {
    GlideUtils.setImage(mContext, t.imgPath, holder.getView<ImageView>(R.id.item_img))
    holder.setText(R.id.item_title, t.title)
    holder.setText(R.id.item_time, t.publishDate)

    holder.setOnClickListener(R.id.item_root, { _ ->
      val currentTime = System.currentTimeMillis()
      // The first tap always opens, because the current time minus the starting value 0 exceeds
      // 1000. Since last is updated on every tap, taps 600 ms apart keep being ignored.
      if (currentTime - last > 1000){
        NewsDetailActivity.start(mContext, t.id)
      }
      last = currentTime
    })

  }
}
