package com.ex.asus.baicai11.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.ProductDataDetailActivity
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.bean.ProductListBean
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder
import utils.glide.GlideUtils

/**
 * One row per product group: icon and name, then a tappable line per product. index is the data
 * page and picks the icon folder (0 price, 1 production, 3 import/export).
 */
class ProductAdapter(context: Context, list: List<ProductListBean>, val index: Int) : CommonAdapter<ProductListBean>(context, list) {

    override fun layoutId(): Int = R.layout.item_product

    override fun convert(holder: ViewHolder, t: ProductListBean, position: Int) {
        val img = when (index) {
            0 -> API.getPriceImg(t.img)
            1 -> API.getShengchanImg(t.img)
            else -> API.getJinchuImg(t.img)
        }
        GlideUtils.setImage(mContext, img, holder.getView<ImageView>(R.id.item_img))
        holder.setText(R.id.item_title, t.sjname)
        // The product lines are rebuilt on each bind, since a recycled row holds another group's.
        val items = holder.getView<LinearLayout>(R.id.item_items)
        items.removeAllViews()
        t.items.forEach { item ->
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_product_child, items, false) as TextView
            view.text = item.sjname
            view.setOnClickListener { ProductDataDetailActivity.start(mContext, item) }
            items.addView(view)
        }
    }
}
