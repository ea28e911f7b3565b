/*
 * Lists DynamicBean titles in a simple row. A tap opens the news detail screen using the item's
 * contentId and url.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.NewsDetailActivity
import com.ex.asus.baicai11.bean.DynamicBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

class SimpleDynamicAdapter : CommonAdapter<DynamicBean> {


  constructor(context: Context, list: List<DynamicBean>) : super(context, list)

  override fun layoutId(): Int {
    return R.layout.iteme_simple_info
  }

  override fun convert(holder: ViewHolder, t: DynamicBean, position: Int) {
    holder.setText(R.id.item_name, t.title)
    // There is no tap throttling here, so each tap starts the detail screen again.
    holder.setOnClickListener(R.id.item_root, { _ ->
      NewsDetailActivity.start(mContext, t.contentId, t.url)
    })
  }
}
