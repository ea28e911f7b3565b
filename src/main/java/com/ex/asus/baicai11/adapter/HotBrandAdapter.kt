/*
 * Binds each Brand to its cell by loading the logo url into the image view through GlideUtils and
 * setting the name as text; cells have no click handling.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.widget.ImageView
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.bean.Brand
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder
import utils.glide.GlideUtils

/**
 * Grid cells of the hot brands: logo over name.
 */
class HotBrandAdapter(context: Context, list: List<Brand>) : CommonAdapter<Brand>(context, list) {

    override fun layoutId(): Int = R.layout.item_hot_brand

    override fun convert(holder: ViewHolder, t: Brand, position: Int) {
        GlideUtils.setImage(mContext, t.logo, holder.getView<ImageView>(R.id.item_img))
        holder.setText(R.id.item_name, t.name)
    }
}
