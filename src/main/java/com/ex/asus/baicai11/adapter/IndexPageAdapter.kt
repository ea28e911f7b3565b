/*
 * Feeds a shizhefei IndicatorViewPager with one tab and one IndexPageListFrag per title in tabs,
 * each fragment built from its position. The tabs are centered TextViews that split the screen
 * width evenly.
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

import com.ex.asus.baicai11.fragment.IndexPageListFrag

import kotlinextention.screenWidth

import shizhefei.view.indicator.IndicatorViewPager

class IndexPageAdapter(fm: FragmentManager, val context: Context, val tabs: Array<String>)
    : IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return tabs.size
    }

    /**
     * Reuses convertView, which the cast assumes is a TextView from an earlier call. Each tab gets
     * the screen width over the tab count, e.g. 1080 px and 4 tabs gives 270 px; integer division
     * drops any remainder.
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

    override fun getFragmentForPage(position: Int): Fragment = IndexPageListFrag.newInstance(position)

    private fun getTextWidth(textView: TextView?): Int {
        val rect = Rect()
        val s = textView?.text.toString()
        val paint = textView?.paint
        paint?.getTextBounds(s, 0, s.length, rect)
        return rect.left + rect.width()
    }

}
