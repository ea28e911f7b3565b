/*
 * Fills item_price rows from PriceBean values, showing one or two prices per label and alternating
 * the row background.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.text.TextUtils
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.bean.PriceBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder

class PriceAdapter: CommonAdapter<PriceBean> {

  constructor(context: Context, list: List<PriceBean>) : super(context, list)

  override fun layoutId(): Int {
    return R.layout.item_price
  }

  override fun convert(holder: ViewHolder, t: PriceBean, position: Int) {

    holder.setText(R.id.item_time, t.label)
    // With value2 empty, value goes to item_pifa and item_ling is hidden. Otherwise value2 goes to
    // item_pifa and value goes to item_ling, which is made visible.
    if (TextUtils.isEmpty(t.value2)) {
      holder.setText(R.id.item_pifa, t.value)
      holder.setVisible(R.id.item_ling, false)
    } else {
      holder.setText(R.id.item_pifa, t.value2)
      holder.setText(R.id.item_ling, t.value)
      holder.setVisible(R.id.item_ling, true)
    }

    // Stripes the rows: position 0 is white, position 1 is ui_gray, position 2 is white again.
    if (position%2 == 0) {
      holder.setBackgroundColor(R.id.item_root, mContext.resources.getColor(R.color.white))
    } else {
      holder.setBackgroundColor(R.id.item_root, mContext.resources.getColor(R.color.ui_gray))
    }

    holder.setOnClickListener(R.id.item_root, {})
  }
}
