package hyrecyclerview.wrapper

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import hyrecyclerview.base.ViewHolder

/**
 * Shows the wrapped adapter's rows plus one load-more row after them (also when there are none).
 * Binding that row asks the listener for the next page; loadMoreDone(true) removes the row and
 * stops the requests. T is only a label, not tied to the wrapped adapter.
 */
class LoadMoreWrapperAdapter<T>(adapter: RecyclerView.Adapter<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnLoadMoreListener {
        fun onLoadMoreRequested()
    }

    @Suppress("UNCHECKED_CAST")
    private val inner = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private var loadMoreLayoutId = 0
    private var listener: OnLoadMoreListener? = null
    private var done = false

    fun setLoadMoreView(layoutId: Int) {
        loadMoreLayoutId = layoutId
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    /** true: no more pages, the load-more row goes away. */
    fun loadMoreDone(done: Boolean) {
        this.done = done
        notifyDataSetChanged()
    }

    private fun showLoadMore() = loadMoreLayoutId != 0 && !done

    private fun isLoadMore(position: Int) = showLoadMore() && position >= inner.itemCount

    override fun getItemCount(): Int = inner.itemCount + if (showLoadMore()) 1 else 0

    override fun getItemViewType(position: Int): Int =
            if (isLoadMore(position)) TYPE_LOAD_MORE else inner.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == TYPE_LOAD_MORE) ViewHolder(LayoutInflater.from(parent.context).inflate(loadMoreLayoutId, parent, false))
            else inner.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isLoadMore(position)) listener?.onLoadMoreRequested()
        else inner.onBindViewHolder(holder, position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        inner.onAttachedToRecyclerView(recyclerView)
        // In a grid the load-more row takes the whole width.
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val old = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                        if (isLoadMore(position)) manager.spanCount else old.getSpanSize(position)
            }
        }
    }

    companion object {
        private const val TYPE_LOAD_MORE = Int.MAX_VALUE - 2
    }
}
