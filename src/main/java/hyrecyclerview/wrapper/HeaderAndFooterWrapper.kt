/*
 * Adds header rows before the inner adapter's rows and shifts inner positions by the header count.
 * Each header has its own view type, whose holder wraps the stored view, while all other types go
 * to the inner adapter.
 */
package hyrecyclerview.wrapper

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import hyrecyclerview.base.ViewHolder

/**
 * Shows the added header views as rows before the wrapped adapter's rows. T is only a label.
 */
class HeaderAndFooterWrapper<T>(adapter: RecyclerView.Adapter<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Suppress("UNCHECKED_CAST")
    private val inner = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private val headers = SparseArray<View>()

    fun addHeaderView(view: View) {
        // The type is 100000 plus the insertion index, matching keyAt order.
        headers.put(TYPE_HEADER + headers.size(), view)
    }

    override fun getItemCount(): Int = headers.size() + inner.itemCount

    override fun getItemViewType(position: Int): Int =
            if (position < headers.size()) headers.keyAt(position) else inner.getItemViewType(position - headers.size())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val header = headers.get(viewType)
        return if (header != null) ViewHolder(header) else inner.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header views come ready-made, so only inner rows are bound; with 2 headers, position 5
        // binds inner row 3.
        if (position >= headers.size()) inner.onBindViewHolder(holder, position - headers.size())
    }

    companion object {
        private const val TYPE_HEADER = 100000
    }
}
