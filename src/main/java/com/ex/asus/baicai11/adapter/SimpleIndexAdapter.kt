/*
 * Lists SimpleNodeBean names in a simple row. A tap opens the index detail list for that node.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.IndexDetailListActivity
import com.ex.asus.baicai11.bean.SimpleNodeBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

class SimpleIndexAdapter : CommonAdapter<SimpleNodeBean> {


  constructor(context: Context, list: List<SimpleNodeBean>) : super(context, list)

  override fun layoutId(): Int {
    return R.layout.iteme_simple_info
  }

  override fun convert(holder: ViewHolder, t: SimpleNodeBean, position: Int) {
    holder.setText(R.id.item_name, t.ndName)
    // Passes both nodeId and ndName, so the list screen receives the same name shown in the row.
    // Taps are not throttled.
    holder.setOnClickListener(R.id.item_root, { _ ->
      IndexDetailListActivity.start(mContext, t.nodeId, t.ndName)
    })
  }
}
