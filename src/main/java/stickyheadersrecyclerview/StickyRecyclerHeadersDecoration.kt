package stickyheadersrecyclerview

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Leaves room for a header above the first row of each section and draws it there; the top row's
 * header sticks to the top of the list until the next section's header pushes it up. Rows that
 * the list shows in front of the adapter's rows (e.g. a wrapper's header) get no section.
 */
class StickyRecyclerHeadersDecoration<VH : RecyclerView.ViewHolder>(private val adapter: StickyRecyclerHeadersAdapter<VH>)
    : RecyclerView.ItemDecoration() {

    private val headers = HashMap<Long, VH>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = position(parent, view)
        outRect.set(0, if (position >= 0 && isFirstOfSection(position)) header(parent, position).height else 0, 0, 0)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var stickyDrawn = false
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = position(parent, child)
            if (position < 0) continue
            val header = header(parent, position)
            // The sticky header belongs to the first row still showing below the top edge.
            if (!stickyDrawn && child.bottom > parent.paddingTop) {
                var top = Math.max(parent.paddingTop, child.top - header.height)
                // The next section's header pushes this one up.
                for (j in i + 1 until parent.childCount) {
                    val next = parent.getChildAt(j)
                    val nextPosition = position(parent, next)
                    if (nextPosition >= 0 && isFirstOfSection(nextPosition)) {
                        val nextTop = next.top - header(parent, nextPosition).height
                        top = Math.min(top, nextTop - header.height)
                        break
                    }
                }
                draw(c, parent, header, top)
                stickyDrawn = true
            } else if (isFirstOfSection(position)) {
                draw(c, parent, header, child.top - header.height)
            }
        }
    }

    /** The adapter's position of a child: the list's position less the rows shown in front. */
    private fun position(parent: RecyclerView, child: View): Int {
        var p = parent.getChildAdapterPosition(child)
        if (p == RecyclerView.NO_POSITION) p = parent.getChildLayoutPosition(child)
        if (p == RecyclerView.NO_POSITION) return -1
        val position = p - ((parent.adapter?.itemCount ?: 0) - adapter.getItemCount())
        return if (position in 0 until adapter.getItemCount()) position else -1
    }

    private fun isFirstOfSection(position: Int) =
            position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    /** The measured header view for the section of position, one per header id. */
    private fun header(parent: RecyclerView, position: Int): View {
        val id = adapter.getHeaderId(position)
        var holder = headers[id]
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent)
            adapter.onBindHeaderViewHolder(holder, position)
            headers[id] = holder
        }
        val view = holder.itemView
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        if (view.isLayoutRequested || view.width != width) {
            val height = view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, height))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        return view
    }

    private fun draw(c: Canvas, parent: RecyclerView, header: View, top: Int) {
        c.save()
        c.translate(parent.paddingLeft.toFloat(), top.toFloat())
        header.draw(c)
        c.restore()
    }
}
