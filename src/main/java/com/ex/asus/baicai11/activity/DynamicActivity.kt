/*
 * Shows a tabbed "动态" screen whose tab titles come from the dynamic_tab string array. An
 * IndicatorViewPager binds the scroll indicator to the view pager. DynamicPageAdapter supplies the
 * pages for those titles. The caller picks the starting tab through the index extra sent by start.
 */
package com.ex.asus.baicai11.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.DynamicPageAdapter
import com.ex.asus.baicai11.base.BaseActivity

import kotlinx.android.synthetic.main.activity_dynamic.*

import shizhefei.view.indicator.IndicatorViewPager
import shizhefei.view.indicator.slidebar.ColorBar
import shizhefei.view.indicator.transition.OnTransitionTextListener

import utils.AndroidUitls

class DynamicActivity : BaseActivity() {
    companion object {
        fun start(context: Context, index: Int) {
            val intent = Intent(context, DynamicActivity::class.java)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }

    override fun layoutId(): Int = (R.layout.activity_dynamic)
    private var indicatorViewPager: IndicatorViewPager? = null
    lateinit var array: Array<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to the first tab when no index was passed.
        val index = intent.getIntExtra("index", 0)
        array = resources.getStringArray(R.array.dynamic_tab)
        title = "动态"
        val mainColor = resources.getColor(R.color.colorPrimary)
        val subColor = resources.getColor(R.color.text_color_999)
        //scrollIndicatorView
        dScrollIndicatorView.setOnTransitionListener(OnTransitionTextListener().setColor(mainColor, subColor).setSize(16.2f, 13.5f))
        // The underline bar is 1.2dp converted to pixels for this screen's density.
        dScrollIndicatorView.setScrollBar(ColorBar(applicationContext, mainColor, AndroidUitls.dip2px(this, 1.2f)));
        //viewPager
        indicatorViewPager = IndicatorViewPager(dScrollIndicatorView, dViewPager)
        indicatorViewPager!!.adapter = DynamicPageAdapter(supportFragmentManager, this, array)
        // Passing false jumps straight to the requested tab without a page-scroll animation.
        indicatorViewPager!!.setCurrentItem(index, false)

    }

}
