package shizhefei.view.indicator.slidebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

/** A bar of one colour, height px high, along the bottom of the selected tab. */
class ColorBar(context: Context, color: Int, private val height: Int) : ScrollBar {

    private val paint = Paint().apply { this.color = color }

    override fun draw(canvas: Canvas, left: Int, right: Int, bottom: Int) {
        canvas.drawRect(left.toFloat(), (bottom - height).toFloat(), right.toFloat(), bottom.toFloat(), paint)
    }
}
