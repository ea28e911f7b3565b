/*
 * Hosts the four-tab home screen: a bottom navigation bar drives a swipe-less ViewPager whose
 * pages come from MainPagerAdapter. The title text follows the selected tab. The search button's
 * repeat-click guard and the press-back-twice-to-exit check each keep a timestamp, last and
 * lastBack, and compare the current time against it using a 1.5 second window.
 */
package com.ex.asus.baicai11.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.view.KeyEvent

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.MainPagerAdapter
import com.ex.asus.baicai11.base.BaseActivity
import com.ex.asus.baicai11.base.BaseFragment

import java.util.HashMap

import kotlinextention.click

import kotlinx.android.synthetic.main.activity_main.*

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.item.NormalItemView
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener

class MainActivity : BaseActivity() {

    val fragments: HashMap<Int, BaseFragment> = HashMap()
    var currentFragment: BaseFragment? = null
    /**
     * Time in milliseconds of the last search tap.
     */
    var last: Long = 0
    /** Time in milliseconds of the last back press. */
    var lastBack: Long = 0
    lateinit var tabs: Array<String>

    override fun layoutId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tabs 0 to 3 are indexed below, so this array needs at least four entries.
        tabs = resources.getStringArray(R.array.home_tab)
        pageNav.custom()
                .addItem(newItem(R.drawable.main_bottom_unselect, R.drawable.main_bottom_select, tabs[0]))
                .addItem(newItem(R.drawable.main_bottom_tab_data_up, R.drawable.main_bottom_tab_data_down, tabs[1]))
                .addItem(newItem(R.drawable.main_bottom_tab_index_up, R.drawable.main_bottom_tab_index_down, tabs[2]))
                .addItem(newItem(R.drawable.main_bottom_tab_report_up, R.drawable.main_bottom_tab_report_down, tabs[3]))
                .build().apply {
                    noTouchViewPager.adapter = MainPagerAdapter(supportFragmentManager, tabs.size)
                    setupWithViewPager(noTouchViewPager)
                    // A limit of 3 keeps the other three pages alive, so switching tabs never
                    // rebuilds a page.
                    noTouchViewPager.offscreenPageLimit = 3
                    //设置页面切换监听
                    addTabItemSelectedListener(object : OnTabItemSelectedListener {
                        override fun onRepeat(index: Int) {}
                        override fun onSelected(index: Int, old: Int) {
                            // The tab index matches the page index, so it also picks the title
                            // string.
                            Title.text = tabs[index]
                        }

                    })
                }
        ivSearch.click {
            // 1.5 秒内的重复点击不跳转
            val cur = System.currentTimeMillis()
            // On the first tap, last is 0, so the check always passes.
            if (cur - last > 1500) {
                val mIntent = Intent(this, SearchActivity::class.java)
                val mOptionsCompat: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, ivSearch, resources.getString(R.string.transition_search))//使用动画
                startActivity(mIntent, mOptionsCompat.toBundle())
            }
            // This is updated even when the tap is ignored, so rapid repeated taps keep extending
            // the block.
            last = cur
        }
    }


    //Item(底部Button)生成方法
    private fun newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        return NormalItemView(this).apply {
            initialize(drawable, checkedDrawable, text)
            setTextDefaultColor(resources.getColor(R.color.text_color_666))
            setTextCheckedColor(resources.getColor(R.color.tab_color))
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //两次返回退出APP
            val cur: Long = System.currentTimeMillis()
            // For example, a second press 1000 ms after the first exits; a press after 2000 ms
            // only shows the toast again.
            if (cur - lastBack > 1500) {
                showToast("再按一次退出！")
            } else {
                finish()
                // This ends the whole process after finishing the activity, not just this screen.
                System.exit(0)
            }
            lastBack = cur
            // Returning true consumes the back key, so the default back handling never closes the
            // activity.
            return true

        }
        return super.onKeyDown(keyCode, event)

    }


}
