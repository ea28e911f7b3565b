/*
 * Supplies tabs and pages for a shizhefei IndicatorViewPager. Each title in tabs becomes a
 * centered TextView tab. Both the tab count and the page count come from tabs.size, and the tabs
 * share the screen width equally.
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

import com.ex.asus.baicai11.fragment.DataPage1Frag
import com.ex.asus.baicai11.fragment.DataPage2Frag
import com.ex.asus.baicai11.fragment.DataPage3Frag

import kotlinextention.screenWidth

import shizhefei.view.indicator.IndicatorViewPager

class DataPageAdapter(fm: FragmentManager, val context: Context, val tabs: Array<String>)
    : IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return tabs.size
    }

    /**
     * Reuses convertView when given, and the cast assumes it is a TextView made here. Each tab
     * gets the screen width divided by the tab count, e.g. 1080 px over 3 tabs gives 360 px,
     * replacing the WRAP_CONTENT width.
     */
    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?): View {
        val view = if (convertView == null) TextView(context) else convertView
        (view as TextView).text = tabs[position]
        val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.width = context.screenWidth() / tabs.size
        view.gravity = Gravity.CENTER
        view.layoutParams = params
        return view
    }

    /**
     * Position 1 maps to DataPage2Frag and 2 to DataPage3Frag; 0 and any other position fall back
     * to DataPage1Frag.
     */
    override fun getFragmentForPage(position: Int): Fragment {
        return when (position) {
            1 -> DataPage2Frag()
            2 -> DataPage3Frag()
            else -> DataPage1Frag()
        }
    }

    private fun getTextWidth(textView: TextView?): Int {
        val rect = Rect()
        val s = textView?.text.toString()
        val paint = textView?.paint
        paint?.getTextBounds(s, 0, s.length, rect)
        return rect.left + rect.width()
    }

}
