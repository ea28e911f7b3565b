/*
 * Serves a fixed number of pages to a ViewPager through FragmentPagerAdapter, the count being the
 * size passed in, and builds each page as a DataPage3ListFrag from its position.
 */
package com.ex.asus.baicai11.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.SparseArray

import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.fragment.DataPage3ListFrag

class DataPage3PageAdapter(fm: FragmentManager, val size: Int) : FragmentPagerAdapter(fm) {
    var fragments = SparseArray<BaseFragment>(size)

    override fun getCount(): Int {
        return size
    }

    /**
     * FragmentPagerAdapter asks for this only when it has no fragment for the position, so a fresh
     * instance is built each time.
     */
    override fun getItem(position: Int): BaseFragment? = DataPage3ListFrag.newInstance(position)

}
