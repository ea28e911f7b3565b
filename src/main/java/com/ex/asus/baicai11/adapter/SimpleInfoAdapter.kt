/*
 * Shows SimpleInfoBean names, taken from sjname, in a simple row. A tap opens the web detail
 * screen for the item's id.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.NewsDetailWebActivity
import com.ex.asus.baicai11.bean.SimpleInfoBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

class SimpleInfoAdapter : CommonAdapter<SimpleInfoBean> {


  constructor(context: Context, list: List<SimpleInfoBean>) : super(context, list)

  override fun layoutId(): Int {
    return R.layout.iteme_simple_info
  }

  override fun convert(holder: ViewHolder, t: SimpleInfoBean, position: Int) {
    holder.setText(R.id.item_name, t.sjname)
    // Each tap starts the web detail screen, because no repeated-tap check is applied here.
    holder.setOnClickListener(R.id.item_root, { _ ->
      NewsDetailWebActivity.start(mContext, t.id)
    })
  }
}
