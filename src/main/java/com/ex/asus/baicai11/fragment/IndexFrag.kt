/*
 * Sets up a tabbed screen where a fixed tab indicator and a ViewPager are linked through
 * IndicatorViewPager. The tab titles come from a string-array resource and are passed to
 * IndexPageAdapter along with the child fragment manager. The pages are fragments nested inside
 * this fragment. The selected tab is shown with the primary color, larger text and a colored bar.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.IndexPageAdapter
import com.ex.asus.baicai11.base.BaseFragment
import kotlinextention.dip
import kotlinextention.log
import shizhefei.view.indicator.FixedIndicatorView
import shizhefei.view.indicator.IndicatorViewPager
import shizhefei.view.indicator.slidebar.ColorBar
import shizhefei.view.indicator.transition.OnTransitionTextListener

class IndexFrag : BaseFragment() {
    override fun layoutId() = R.layout.frag_data
    private var indicatorViewPager: IndicatorViewPager? = null
    lateinit var array: Array<String>
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        array= resources.getStringArray(R.array.data_tab)
        val selectColor = resources.getColor(R.color.colorPrimary)
        val unSelectColor = resources.getColor(R.color.text_color_999)
        // Tab text moves between the selected and unselected colors, from 16.2 down to 13.5 in
        // size.
        requireView()!!.findViewById<FixedIndicatorView>(R.id.dataFixedIndicatorView).setOnTransitionListener(OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(16.2f, 13.5f))
        // The bar under the selected tab is two dip thick, in the primary color.
        requireView()!!.findViewById<FixedIndicatorView>(R.id.dataFixedIndicatorView).setScrollBar(ColorBar(activity.applicationContext, resources.getColor(R.color.colorPrimary), dip(2)))
        // Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt on
        // swipe.
        requireView()!!.findViewById<ViewPager>(R.id.dataViewPager).setOffscreenPageLimit(2)
        indicatorViewPager = IndicatorViewPager(requireView()!!.findViewById<FixedIndicatorView>(R.id.dataFixedIndicatorView), requireView()!!.findViewById<ViewPager>(R.id.dataViewPager))
        // childFragmentManager is used because the page fragments live inside this fragment.
        indicatorViewPager!!.setAdapter(IndexPageAdapter(childFragmentManager, activity, array))


    }

    override fun onFirstVisible() {
        log("=======onFirstVisible====DataFrag")

    }
}
