/*
 * Holds the selected index, the transition styler and the scroll bar. setTabs, setCurrentItem and
 * setOnTransitionListener all end in refresh(), which restyles each tab as selected or not and
 * redraws. A tap on a tab first selects it here and then tells the listener. dispatchDraw draws
 * the bar after the children, from the selected tab's left and right edges and this view's height.
 */
package shizhefei.view.indicator

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import shizhefei.view.indicator.slidebar.ScrollBar

/**
 * Tabs in a row; from XML they share the width equally. With split false (ScrollIndicatorView's
 * strip) each tab keeps the width its layout params ask for. The scroll bar is drawn under the
 * selected tab.
 */
class FixedIndicatorView internal constructor(context: Context, attrs: AttributeSet?, private val split: Boolean)
    : LinearLayout(context, attrs), Indicator {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, true)

    private var selected = 0
    private var transition: Indicator.OnTransitionListener? = null
    private var bar: ScrollBar? = null
    private var listener: Indicator.OnItemSelectListener? = null

    init {
        orientation = HORIZONTAL
    }

    override fun setTabs(tabs: List<View>) {
        removeAllViews()
        tabs.forEachIndexed { i, tab ->
            val width = tab.layoutParams?.width ?: LinearLayout.LayoutParams.WRAP_CONTENT
            // Weight 1 with width 0 splits the row evenly; for example, four tabs in 400px get
            // 100px each.
            addView(tab, if (split) LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                         else LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT))
            tab.setOnClickListener {
                setCurrentItem(i)
                listener?.onItemSelected(i)
            }
        }
        refresh()
    }

    override fun setCurrentItem(index: Int) {
        selected = index
        refresh()
    }

    override fun setOnItemSelectListener(listener: Indicator.OnItemSelectListener) {
        this.listener = listener
    }

    override fun setOnTransitionListener(listener: Indicator.OnTransitionListener) {
        transition = listener
        refresh()
    }

    override fun setScrollBar(bar: ScrollBar) {
        this.bar = bar
        invalidate()
    }

    private fun refresh() {
        for (i in 0 until childCount) transition?.onTransition(getChildAt(i), i == selected)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // An index past the last tab, or a draw before setTabs, shows no bar.
        val tab = getChildAt(selected) ?: return
        bar?.draw(canvas, tab.left, tab.right, height)
    }
}
