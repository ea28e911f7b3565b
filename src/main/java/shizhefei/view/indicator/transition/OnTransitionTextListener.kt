/*
 * Recolours and, optionally, resizes a tab whenever the indicator reports that it was selected or
 * deselected. setColor and setSize store the values for both states and return the listener, so
 * the calls can be chained. onTransition applies those values to TextView tabs and leaves every
 * other tab untouched.
 */
package shizhefei.view.indicator.transition

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import shizhefei.view.indicator.Indicator

/** Gives TextView tabs one colour and size (sp) when selected and another when not. */
class OnTransitionTextListener : Indicator.OnTransitionListener {

    private var selectColor = Color.BLACK
    private var unSelectColor = Color.GRAY
    /**
     * Both sizes start at 0, and onTransition sets a size only when it is above 0. A listener that
     * never had setSize called therefore keeps the text size from the layout.
     */
    private var selectSize = 0f
    private var unSelectSize = 0f

    fun setColor(selected: Int, unselected: Int): OnTransitionTextListener {
        selectColor = selected
        unSelectColor = unselected
        return this
    }

    fun setSize(selected: Float, unselected: Float): OnTransitionTextListener {
        selectSize = selected
        unSelectSize = unselected
        return this
    }

    override fun onTransition(tab: View, selected: Boolean) {
        val text = tab as? TextView ?: return
        text.setTextColor(if (selected) selectColor else unSelectColor)
        val size = if (selected) selectSize else unSelectSize
        if (size > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }
}
