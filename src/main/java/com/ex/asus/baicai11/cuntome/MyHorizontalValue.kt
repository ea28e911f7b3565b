package com.ex.asus.baicai11.cuntome

import android.animation.TypeEvaluator

/**
 * Moves a point sideways: x runs from the start value to the end value, kept within 0..width, and y
 * stays that of the start point.
 */
class MyHorizontalValue(private val start: MPoint, private val width: Int) : TypeEvaluator<MyHorizontalValue.MPoint> {

    class MPoint(val x: Float, val y: Float)

    override fun evaluate(fraction: Float, startValue: MPoint, endValue: MPoint): MPoint {
        val x = startValue.x + fraction * (endValue.x - startValue.x)
        return MPoint(x.coerceIn(0f, Math.max(width, 0).toFloat()), start.y)
    }
}
