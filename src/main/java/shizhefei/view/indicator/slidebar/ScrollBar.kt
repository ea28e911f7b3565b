package shizhefei.view.indicator.slidebar

import android.graphics.Canvas

/** What an indicator draws under its selected tab, given the tab's left and right and the bottom. */
interface ScrollBar {
    fun draw(canvas: Canvas, left: Int, right: Int, bottom: Int)
}
