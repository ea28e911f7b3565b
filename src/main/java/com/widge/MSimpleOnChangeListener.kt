package com.widge

import android.support.v4.view.ViewPager

/** A page change listener whose callbacks do nothing; override the ones needed. */
open class MSimpleOnChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
}
