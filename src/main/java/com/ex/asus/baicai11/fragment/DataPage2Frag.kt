/*
 * Builds a three-tab, icon-only bottom navigation and binds it to a pager of three pages from
 * DataPage2PageAdapter. It reuses the frag_data_1 layout and that layout's view ids.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.DataPage2PageAdapter
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.cuntome.OnlyIconItemView

import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class DataPage2Frag :BaseFragment() {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        var controller = view.findViewById<PageNavigationView>(R.id.dataPageNavigationView).custom().addItem(newItem(R.drawable.alldata_unselect,R.drawable.alldata_select)).addItem(newItem(R.drawable.hangyedata_unselect,R.drawable.hangyedata_select)).addItem(newItem(R.drawable.historydata_unselect,R.drawable.history_select)).build()
        // The fixed count of 3 matches the three tabs added above, so changing one needs the other
        // changed too.
        view.findViewById<ViewPager>(R.id.datapage1ViewPager).adapter = DataPage2PageAdapter(childFragmentManager,3)

        controller.setupWithViewPager(view.findViewById<ViewPager>(R.id.datapage1ViewPager))
        // With three pages, a limit of 2 keeps every page alive from any position.
        view.findViewById<ViewPager>(R.id.datapage1ViewPager).setOffscreenPageLimit(2)

    }


    override fun onFirstVisible() {

    }

    private fun newItem(drawable: Int, checkedDrawable: Int): BaseTabItem {
        // Each tab view takes an unselected and a selected drawable and is created with the host
        // activity as context.
        val mainTabItem = OnlyIconItemView(activity)
        mainTabItem.initialize(drawable, checkedDrawable)
        return mainTabItem
    }

    override fun layoutId(): Int {
        return R.layout.frag_data_1
    }
}
