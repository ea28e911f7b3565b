/*
 * Builds a two-page ViewPager with an icon-only bottom tab bar. Each tab comes from newItem with
 * an unselected and a selected drawable, and the pager gets a DataPage3PageAdapter on the child
 * fragment manager with count 2. setupWithViewPager then links tab taps and page swipes.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.DataPage3PageAdapter
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.cuntome.OnlyIconItemView

import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class DataPage3Frag : BaseFragment() {
    override fun onFirstVisible() {
    }

    override fun layoutId(): Int {
        return R.layout.frag_data_1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tabs follow the order of the addItem calls, giving two, the same as the adapter count.
        val navigationController = getView()!!.findViewById<PageNavigationView>(R.id.dataPageNavigationView).custom()
                .addItem(newItem(R.drawable.progressdata_unslect, R.drawable.progressdata_select))
                .addItem(newItem(R.drawable.historydata_unselect, R.drawable.history_select))
                .build()

        (getView()!!.findViewById<ViewPager>(R.id.datapage1ViewPager)).setAdapter(DataPage3PageAdapter(childFragmentManager, 2))
        // Links the tabs and pager so choosing one moves the other.
        navigationController.setupWithViewPager((getView()!!.findViewById<ViewPager>(R.id.datapage1ViewPager)))
        (getView()!!.findViewById<ViewPager>(R.id.datapage1ViewPager)).setOffscreenPageLimit(1)

    }

    /**
     * Makes a tab that shows only drawable, switching to checkedDrawable when selected.
     */
    private fun newItem(drawable: Int,checkedDrawable:Int): BaseTabItem {
        val mainTabItem = OnlyIconItemView(activity)
        mainTabItem.initialize(drawable, checkedDrawable)

        return mainTabItem
    }

}
