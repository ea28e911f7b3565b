/*
 * Holds both drawable ids and the checked flag. initialize and setChecked each store their value
 * and then call update(), which sets the id matching the flag on the centred ImageView, so the two
 * calls may come in either order.
 */
package com.ex.asus.baicai11.cuntome

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

/**
 * A bottom tab with only an icon: the first drawable while not checked, the second while checked.
 */
class OnlyIconItemView(context: Context) : BaseTabItem(context) {

    private val icon = ImageView(context)
    private var iconRes = 0
    private var checkedIconRes = 0
    private var checked = false

    init {
        // The icon is the tab's only child, centred at its own size.
        addView(icon, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun initialize(drawable: Int, checkedDrawable: Int) {
        iconRes = drawable
        checkedIconRes = checkedDrawable
        update()
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        update()
    }

    private fun update() {
        icon.setImageResource(if (checked) checkedIconRes else iconRes)
    }
}
