/*
 * Fills brand rows from the list and supplies the sticky-header callbacks for the same list. Each
 * row's header id is the hash of its initial, so neighbouring rows with the same initial share one
 * header, and that header's view shows the initial.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.bean.Brand
import hyrecyclerview.CommonAdapter
import hyrecyclerview.base.ViewHolder
import stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import utils.glide.GlideUtils

/**
 * Brand rows grouped under sticky headers by initial; the list must be sorted by initial.
 */
class BrandListAdaper(context: Context, list: List<Brand>) : CommonAdapter<Brand>(context, list),
        StickyRecyclerHeadersAdapter<ViewHolder> {

    override fun layoutId(): Int = R.layout.item_brand

    override fun convert(holder: ViewHolder, t: Brand, position: Int) {
        GlideUtils.setImage(mContext, t.logo, holder.getView<ImageView>(R.id.item_img))
        holder.setText(R.id.item_name, t.name)
    }

    /**
     * Equal initials give equal ids, so rows "A","A","B" make two header groups; mDatas is the
     * list given to the constructor.
     */
    override fun getHeaderId(position: Int): Long = mDatas[position].initial.hashCode().toLong()

    override fun onCreateHeaderViewHolder(parent: ViewGroup): ViewHolder =
            ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_brand_header, parent, false))

    override fun onBindHeaderViewHolder(holder: ViewHolder, position: Int) {
        holder.setText(R.id.item_letter, mDatas[position].initial)
    }
}
