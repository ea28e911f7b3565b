/*
 * Splits its height into letters.size equal cells, both to draw each letter in its cell and to map
 * a touch's y to a cell index. current is the index under the finger, or -1 when none is down;
 * onDraw paints it black and the rest grey, so every change to it is followed by invalidate().
 */
package com.widge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Letters drawn top to bottom in equal cells. While a finger is down the letter under it is
 * reported with touch = true (on down and whenever it changes); on release the last one is reported
 * with touch = false.
 */
class CusLetterSelectView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface SelectListener {
        fun select(letter: String, touch: Boolean)
    }

    private var letters: List<String> = emptyList()
    private var listener: SelectListener? = null
    private var current = -1
    private val maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setData(data: List<String>) {
        letters = data
        invalidate()
    }

    fun setSelectListener(listener: SelectListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        if (letters.isEmpty()) return
        val cell = height.toFloat() / letters.size
        // Text takes 80% of a cell, capped at 12sp; for example, 20 letters over 400px give 20px
        // cells and 16px text unless 12sp is smaller.
        paint.textSize = Math.min(cell * 0.8f, maxTextSize)
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == current) Color.BLACK else Color.GRAY
            canvas.drawText(letter, width / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty() || height == 0) return false
        // Clamping makes touches above or below the view pick the first or last letter; for
        // example, y 150 of 400 with 20 letters gives 7.5, which is truncated to 7.
        val i = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> if (i != current || event.actionMasked == MotionEvent.ACTION_DOWN) {
                current = i
                listener?.select(letters[i], true)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                listener?.select(letters[i], false)
                invalidate()
            }
        }
        return true
    }
}
