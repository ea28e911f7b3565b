/*
 * On down it keeps the raw touch point and the current translation. Once the finger has moved
 * farther than the touch slop the gesture counts as a drag, and each later move sets the
 * translation to that start plus the finger's offset. An up with no drag goes through
 * performClick, which runs the standard click handling and then the Click.
 */
package com.widge

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * A floating button with a word on it. Dragging moves it (by translation) inside its parent, down
 * to the height given by setParandH; a tap without a drag calls the Click.
 */
class DragFloatActionButton(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    interface Click {
        fun click()
    }

    private var clickListener: Click? = null
    private var parentH = 0
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    fun setClick(click: Click) {
        clickListener = click
    }

    fun setParandH(parentHeight: Int) {
        parentH = parentHeight
    }

    override fun performClick(): Boolean {
        super.performClick()
        clickListener?.click()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw coordinates stay fixed while the view moves under the finger.
                downX = event.rawX
                downY = event.rawY
                startX = translationX
                startY = translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (!dragging && Math.hypot(dx.toDouble(), dy.toDouble()) > slop) dragging = true
                if (dragging) {
                    val parentW = (parent as? View)?.width ?: 0
                    // Clamping to -left and parentW - right keeps the view inside the parent; for
                    // example, left 100, right 200 and parentW 500 allow translationX from -100 to
                    // 300. An unmeasured parent leaves the value unclamped.
                    translationX = if (parentW > 0) (startX + dx).coerceAtMost((parentW - right).toFloat()).coerceAtLeast(-left.toFloat()) else startX + dx
                    translationY = if (parentH > 0) (startY + dy).coerceAtMost((parentH - bottom).toFloat()).coerceAtLeast(-top.toFloat()) else startY + dy
                }
            }
            MotionEvent.ACTION_UP -> if (!dragging) performClick()
        }
        return true
    }
}
