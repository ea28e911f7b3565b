/*
 * Binds news items to the item_news_img row: image, title, publish date and an optional summary. A
 * tap opens the detail screen for the item's id, and a tap within a second of the previous one is
 * dropped.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.NewsDetailActivity
import com.ex.asus.baicai11.bean.NewsImgBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder
import utils.glide.GlideUtils

class NewsImgAdapter: CommonAdapter<NewsImgBean>{

  constructor(context: Context, list: ArrayList<NewsImgBean>) : super(context, list)

  override fun layoutId(): Int {
    return R.layout.item_news_img
  }

  /**
   * Holds the time of the last tap on any row, shared by every row of this adapter.
   */
  var last: Long = 0
  override fun convert(holder: ViewHolder, t: NewsImgBean, position: Int) {
    GlideUtils.setImage(mContext, t.imgPath, holder.getView<ImageView>(R.id.item_img))
    holder.setText(R.id.item_title, t.title)
    holder.setText(R.id.item_time, t.publishDate)

    // A null or empty summary hides its view. The other branch must set the view visible again,
    // because a reused row may still carry the hidden state from an earlier item.
    if (TextUtils.isEmpty(t.summary)) {
      holder.setVisible(R.id.item_summary, false)
    } else {
      holder.setVisible(R.id.item_summary, true)
      holder.setText(R.id.item_summary, t.summary)
    }

    holder.setOnClickListener(R.id.item_root, { _ ->
      val currentTime = System.currentTimeMillis()
      // A tap opens only if more than 1000 ms have passed since the last tap. Skipped taps still
      // move last forward.
      if (currentTime - last > 1000){
        NewsDetailActivity.start(mContext, t.id)
      }
      last = currentTime
    })

  }
}
