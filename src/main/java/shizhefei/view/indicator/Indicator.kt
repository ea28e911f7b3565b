package shizhefei.view.indicator

import android.view.View
import shizhefei.view.indicator.slidebar.ScrollBar

/**
 * A row of tabs that IndicatorViewPager drives: it hands over the tab views, the selected index and
 * a listener for taps on a tab.
 */
interface Indicator {
    fun setTabs(tabs: List<View>)
    fun setCurrentItem(index: Int)
    fun setOnItemSelectListener(listener: OnItemSelectListener)
    fun setOnTransitionListener(listener: OnTransitionListener)
    fun setScrollBar(bar: ScrollBar)

    interface OnItemSelectListener {
        fun onItemSelected(index: Int)
    }

    /** Styles a tab for its selected or unselected state. */
    interface OnTransitionListener {
        fun onTransition(tab: View, selected: Boolean)
    }
}
