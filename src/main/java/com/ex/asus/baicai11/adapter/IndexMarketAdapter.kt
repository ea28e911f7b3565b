/*
 * Lists market indices with an icon and a name. The icon address is built from the bean's img file
 * name by API.getProductMarket, and a tap opens the product chart screen with the index's id, id2
 * and name.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.widget.ImageView
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.ProductDataDetailActivity
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.bean.IndexMarketBean
import com.ex.asus.baicai11.bean.ProductListBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder
import utils.glide.GlideUtils

class IndexMarketAdapter(context: Context, list: List<IndexMarketBean>) : CommonAdapter<IndexMarketBean>(context, list) {

    override fun layoutId(): Int = R.layout.item_index_market

    override fun convert(holder: ViewHolder, t: IndexMarketBean, position: Int) {
        GlideUtils.setImage(mContext, API.getProductMarket(t.img), holder.getView<ImageView>(R.id.item_img))
        holder.setText(R.id.item_name, t.sjname)
        // The chart screen takes a product bean; id2 stays null for a single series.
        holder.setOnClickListener(R.id.item_root, { _ ->
            ProductDataDetailActivity.start(mContext, ProductListBean.ItemsBean(t.id, t.id2, t.sjname))
        })
    }
}
