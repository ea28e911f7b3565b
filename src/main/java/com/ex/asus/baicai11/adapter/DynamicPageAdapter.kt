/*
 * Provides tabs and pages for an IndicatorViewPager, with one DynamicFrag per title in tabs, built
 * from its position. Each tab is a centered TextView sized from its own measured text width, not
 * from a share of the screen.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.graphics.Rect
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.fragment.DynamicFrag

import java.util.HashMap

import shizhefei.view.indicator.IndicatorViewPager

class DynamicPageAdapter(fm: FragmentManager, val context: Context, val tabs: Array<String>)
    : IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {

    var frags = HashMap<Int, BaseFragment?>()

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?): View {
        val view = if (convertView == null) TextView(context) else convertView
        (view as TextView).text = tabs[position]
        val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // 130% of the measured text width, e.g. 100 px of text gives a 130 px tab, leaving room
        // around the title.
        params.width = (getTextWidth(view) * 1.3).toInt()
        view.gravity = Gravity.CENTER
        view.layoutParams = params
        return view
    }

    override fun getFragmentForPage(position: Int): Fragment = DynamicFrag.newInstance(position)

    /**
     * Measures the text with the view's own Paint and returns the right edge of the bounds, left
     * plus width; a null view leaves the Rect empty and gives 0.
     */
    private fun getTextWidth(textView: TextView?): Int {
        val rect = Rect()
        val s = textView?.text.toString()
        val paint = textView?.paint
        paint?.getTextBounds(s, 0, s.length, rect)
        return rect.left + rect.width()
    }

}
