/*
 * Builds a four-tab, icon-only bottom navigation in which each tab is an OnlyIconItemView with an
 * unselected and a selected drawable. It binds this navigation to a pager whose page count is the
 * length of the data1_tab string array.
 */
package com.ex.asus.baicai11.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.DataPage1PageAdapter
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.cuntome.OnlyIconItemView

import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class DataPage1Frag : BaseFragment() {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var array = resources.getStringArray(R.array.data1_tab)

        var controller = view.findViewById<PageNavigationView>(R.id.dataPageNavigationView).custom().addItem(newItem(R.drawable.price_unselect,R.drawable.price_select)).addItem(newItem(R.drawable.product_unselect,R.drawable.product_select)).addItem(newItem(R.drawable.sale_unselect,R.drawable.sale_select))
                .addItem(newItem(R.drawable.jinchukou_unselect,R.drawable.jinchukou_select)).build()
        // The page count comes from the string array, so the four icon tabs match the pages only
        // while data1_tab has four entries.
        view.findViewById<ViewPager>(R.id.datapage1ViewPager).adapter = DataPage1PageAdapter(childFragmentManager,array.size)

        controller.setupWithViewPager(view.findViewById<ViewPager>(R.id.datapage1ViewPager))
        // With four pages, a limit of 3 keeps every page loaded once it has been created.
        view.findViewById<ViewPager>(R.id.datapage1ViewPager).setOffscreenPageLimit(3)

    }


    override fun onFirstVisible() {

    }

    private fun newItem(drawable: Int, checkedDrawable: Int): BaseTabItem {
        // Uses the activity reference that BaseFragment stored in onCreate.
        val mainTabItem = OnlyIconItemView(activity)
        mainTabItem.initialize(drawable, checkedDrawable)
        return mainTabItem
    }

    override fun layoutId(): Int {
        return R.layout.frag_data_1
    }
}
