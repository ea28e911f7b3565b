/*
 * Sets up a tabbed data screen. A fixed indicator strip gets a colour-and-size text transition and
 * a coloured scroll bar, and is linked to a view pager. Its pages come from DataPageAdapter, which
 * is given the data_tab string titles.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.DataPageAdapter
import com.ex.asus.baicai11.base.BaseFragment

import kotlinextention.dip
import kotlinextention.log

import shizhefei.view.indicator.FixedIndicatorView
import shizhefei.view.indicator.IndicatorViewPager
import shizhefei.view.indicator.slidebar.ColorBar
import shizhefei.view.indicator.transition.OnTransitionTextListener

class DataFrag : BaseFragment() {

    private var indicatorViewPager: IndicatorViewPager? = null

    lateinit var array: Array<String>
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        array = resources.getStringArray(R.array.data_tab)
        var checkColor = resources.getColor(R.color.colorPrimary)
        var uncheckColor = resources.getColor(R.color.text_color_999)
        // Selected tab text is size 16.2 in the primary colour; unselected text is 13.5 in grey.
        view.findViewById<FixedIndicatorView>(R.id.dataFixedIndicatorView).setOnTransitionListener(OnTransitionTextListener().setColor(checkColor, uncheckColor).setSize(16.2f, 13.5f))
        view.findViewById<FixedIndicatorView>(R.id.dataFixedIndicatorView).setScrollBar(ColorBar(activity.applicationContext, resources.getColor(R.color.colorPrimary), dip(2)))
        // Keeps two pages on each side of the current one alive, so those child fragments are not
        // torn down while swiping.
        view.findViewById<ViewPager>(R.id.dataViewPager).setOffscreenPageLimit(2)

        indicatorViewPager = IndicatorViewPager(view.findViewById<FixedIndicatorView>(R.id.dataFixedIndicatorView),
                view.findViewById<ViewPager>(R.id.dataViewPager))
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        indicatorViewPager!!.adapter = DataPageAdapter(childFragmentManager, activity, array)
    }


    override fun onFirstVisible() {

        log("=======onFirstVisible====DataFrag")
    }

    override fun layoutId(): Int {
        return R.layout.frag_data
    }
}
