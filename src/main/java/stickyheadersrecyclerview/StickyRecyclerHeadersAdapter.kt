package stickyheadersrecyclerview

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * Rows with the same header id form one section, shown under one header view.
 */
interface StickyRecyclerHeadersAdapter<VH : RecyclerView.ViewHolder> {
    fun getHeaderId(position: Int): Long
    fun onCreateHeaderViewHolder(parent: ViewGroup): VH
    fun onBindHeaderViewHolder(holder: VH, position: Int)
    fun getItemCount(): Int
}
