package shizhefei.view.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import shizhefei.view.indicator.slidebar.ScrollBar

/**
 * A scrolling strip of tabs, each as wide as its layout params say; the selected tab is scrolled
 * to the middle when it can be.
 */
class ScrollIndicatorView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs), Indicator {

    private val strip = FixedIndicatorView(context, null, false)

    init {
        isHorizontalScrollBarEnabled = false
        addView(strip, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun setTabs(tabs: List<View>) = strip.setTabs(tabs)

    override fun setCurrentItem(index: Int) {
        strip.setCurrentItem(index)
        scrollToTab(index)
    }

    override fun setOnItemSelectListener(listener: Indicator.OnItemSelectListener) {
        strip.setOnItemSelectListener(object : Indicator.OnItemSelectListener {
            override fun onItemSelected(index: Int) {
                scrollToTab(index)
                listener.onItemSelected(index)
            }
        })
    }

    override fun setOnTransitionListener(listener: Indicator.OnTransitionListener) = strip.setOnTransitionListener(listener)

    override fun setScrollBar(bar: ScrollBar) = strip.setScrollBar(bar)

    // Posted so the tabs have been laid out.
    private fun scrollToTab(index: Int) {
        post {
            val tab = strip.getChildAt(index) ?: return@post
            smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
        }
    }
}
