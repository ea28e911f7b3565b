/*
 * Opens a report screen whose tabs are built from the report_tab string array and displayed by a
 * ScrollIndicatorView linked to a ViewPager through an IndicatorViewPager. The caller passes a tab
 * position, and the screen opens on that tab.
 */
package com.ex.asus.baicai11.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.ReportPageAdapter
import com.ex.asus.baicai11.base.BaseActivity
import kotlinx.android.synthetic.main.activity_dynamic.*
import shizhefei.view.indicator.IndicatorViewPager
import shizhefei.view.indicator.ScrollIndicatorView
import shizhefei.view.indicator.slidebar.ColorBar
import shizhefei.view.indicator.transition.OnTransitionTextListener
import utils.AndroidUitls

class ReportMidTabListActivity : BaseActivity() {
    companion object {
        fun start(context: Context, index: Int) {
            val intent = Intent(context, ReportMidTabListActivity::class.java)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }

    override fun layoutId(): Int = R.layout.activity_dynamic
    private lateinit var indicatorViewPager: IndicatorViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // With no extra the first tab (0) is shown.
        val index = intent.getIntExtra("index", 0)

        val infos = resources.getStringArray(R.array.report_tab)
        setTitle("报告")


        val selectColor = resources.getColor(R.color.colorPrimary)
        val normalColor = resources.getColor(R.color.text_color_999)
        // Sets the tab text colours and sizes between the normal and selected states, and the
        // colour bar under the tabs, whose height is converted from dp to pixels.
        dScrollIndicatorView.setOnTransitionListener(OnTransitionTextListener().setColor(selectColor, normalColor).setSize(16.2f, 13.5f))
        dScrollIndicatorView.setScrollBar(ColorBar(applicationContext, resources.getColor(R.color.colorPrimary), AndroidUitls.dip2px(this, 1.2f)))


        // Up to five pages on each side of the current one are kept alive in memory.
        dViewPager.offscreenPageLimit = 5
        indicatorViewPager = IndicatorViewPager(dScrollIndicatorView, dViewPager)

        //viewPager 页面更换

        indicatorViewPager.setAdapter(ReportPageAdapter(supportFragmentManager, this, infos))
        // This must come after setAdapter so that the position exists; false switches to the tab
        // without animation.
        indicatorViewPager.setCurrentItem(index, false)

    }
}
