/*
 * Supplies the main pages through FragmentPagerAdapter, creating HomeFrag, DataFrag, IndexFrag or
 * ReportFrag for positions 0 to 3 and keeping each in a SparseArray, so repeat requests return the
 * same instance.
 */
package com.ex.asus.baicai11.adapter

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.SparseArray

import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.fragment.DataFrag
import com.ex.asus.baicai11.fragment.HomeFrag
import com.ex.asus.baicai11.fragment.IndexFrag
import com.ex.asus.baicai11.fragment.ReportFrag

class MainPagerAdapter(fm: FragmentManager, val size: Int) : FragmentPagerAdapter(fm) {

    var fragments = SparseArray<BaseFragment?>(size)

    override fun getCount(): Int {
        return size
    }

    override fun getItem(position: Int): BaseFragment? {
        var fragment = fragments.get(position)
        // Positions other than 0 to 3 leave fragment null. The null is stored and returned, so a
        // later call for that position tries again.
        if (fragment == null) {
            when (position) {
                0 -> fragment = HomeFrag()
                1 -> fragment = DataFrag()
                2 -> fragment = IndexFrag()
                3 -> fragment = ReportFrag()
            }
            fragments.put(position, fragment)
        }
        return fragment
    }

}
