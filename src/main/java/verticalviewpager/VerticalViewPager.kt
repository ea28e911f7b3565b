package verticalviewpager

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * A ViewPager that pages up and down: touches reach the base pager with x and y swapped, and the
 * page transformer turns its horizontal layout into a vertical one. A tap (down and up with little
 * movement) calls the MclickListener; a drag does not.
 */
class VerticalViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    interface MclickListener {
        fun click()
    }

    private var listener: MclickListener? = null
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    init {
        setPageTransformer(true) { page, position ->
            page.alpha = if (position < -1 || position > 1) 0f else 1f
            page.translationX = page.width * -position
            page.translationY = page.height * position
        }
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun setListener(listener: MclickListener) {
        this.listener = listener
    }

    override fun performClick(): Boolean {
        super.performClick()
        listener?.click()
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var tap = false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_UP -> tap = Math.abs(ev.x - downX) < slop && Math.abs(ev.y - downY) < slop
        }
        val handled = super.dispatchTouchEvent(ev)
        if (tap) performClick()
        return handled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercept = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev)
        return intercept
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(swapXY(ev))
        swapXY(ev)
        return handled
    }

    // Maps y over the height to x over the width and back; applying it twice restores the event.
    private fun swapXY(ev: MotionEvent): MotionEvent {
        if (width > 0 && height > 0) ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }
}
