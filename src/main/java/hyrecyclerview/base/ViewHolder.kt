/*
 * Every setter goes through getView, which caches each id's view in a SparseArray on first lookup,
 * so rebinding a recycled row skips findViewById.
 */
package hyrecyclerview.base

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.TextView

/**
 * Row holder that finds child views by id once and keeps them.
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            // An id missing from the row caches null and is searched again on the next call.
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        // The cast is not checked against T, so a wrong type argument fails where the result is
        // used.
        return view as T
    }

    fun setText(viewId: Int, text: String?) {
        getView<TextView>(viewId).text = text
    }

    /** false hides the view with GONE. */
    fun setVisible(viewId: Int, visible: Boolean) {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBackgroundColor(viewId: Int, color: Int) {
        getView<View>(viewId).setBackgroundColor(color)
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener?) {
        getView<View>(viewId).setOnClickListener(listener)
    }
}
