/*
 * Supplies an indicator view pager with one text tab and one ReportPageFrag per entry in tabs.
 * Each tab view is a centred TextView whose width is derived from its measured text width, with a
 * minimum applied. Pages are created on demand from their position alone.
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
import com.ex.asus.baicai11.fragment.ReportPageFrag
import java.util.HashMap
import kotlinextention.dip
import shizhefei.view.indicator.IndicatorViewPager

class ReportPageAdapter(
    fm: FragmentManager,
    val context: Context,
    val tabs: Array<String>
) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {

  var frags: HashMap<Int, BaseFragment> = HashMap()

  /**
   * Lower bound in pixels, converted from 50 dip, applied to a measured text width.
   */
  val MIN_WIDTH = dip(50)

  override fun getCount(): Int {
    return tabs.size
  }

  override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?): View {
    // Reuses the supplied view when present. Otherwise it creates a new TextView, and the cast
    // below relies on any supplied view also being a TextView.
    var view = convertView
    if (null == view) {
      view = TextView(context)
    }
    (view as TextView).text = tabs[position]

    val lp = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    // The width is the measured text width times 1.3, truncated. Text measuring 100 px gives 130.
    // Text measuring 20 px is first raised to MIN_WIDTH.
    lp.width = (getTextWidth(view) * 1.3).toInt()
    view.gravity = Gravity.CENTER
    view.layoutParams = lp
    return view
  }

  override fun getFragmentForPage(position: Int): Fragment {
    // Builds a fresh fragment for each request, using only the position.
    return ReportPageFrag.newInstance(position)
  }

  private fun getTextWidth(textView: TextView?): Int {
    val bounds = Rect()
    val text = textView?.text.toString()
    textView?.paint?.getTextBounds(text, 0, text.length, bounds)
    // Uses the right edge of the glyph bounds (left offset plus width) as the text width.
    val res = bounds.left + bounds.width()

    if (res < MIN_WIDTH) {
      return MIN_WIDTH
    }
    return res
  }

}
