/*
 * Runs a home screen with a paged news list, a banner, a two-image vertical pager and shortcut
 * tiles that open other screens. load() asks the home-page endpoint for page num; on success it
 * fills the banner once and then either replaces or extends the news list. onComplete() clears the
 * request flag and ends the refresh spinner. Reaching the bottom of the scroll view moves num up
 * by one, and pull-to-refresh sets num back to 1, so num, loading and loadDone together decide
 * which page is fetched next. A Handler moves the vertical pager forward every five seconds, and
 * onDestroy stops it along with the sliding button's animator.
 */
package com.ex.asus.baicai11.fragment

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.DailyReportActivity
import com.ex.asus.baicai11.activity.DynamicActivity
import com.ex.asus.baicai11.activity.NewsDetailActivity
import com.ex.asus.baicai11.activity.NewsList2Activity
import com.ex.asus.baicai11.adapter.NewsAdapter
import com.ex.asus.baicai11.adapter.VerticalPagerAdapter
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.NewsBean
import com.ex.asus.baicai11.cuntome.MyHorizontalValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.shizhefei.view.coolrefreshview.SimpleOnPullListener
import com.shizhefei.view.coolrefreshview.header.DefaultHeader
import com.widge.MSimpleOnChangeListener
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.transformer.ZoomOutTranformer
import hyrecyclerview.wrapper.LoadMoreWrapperAdapter
import kotlinextention.click
import kotlinx.android.synthetic.main.frag_home.*
import org.json.JSONObject
import utils.glide.GlideImageLoader
import verticalviewpager.VerticalViewPager

class HomeFrag : BaseFragment() {

    lateinit var newsAdapter: NewsAdapter
    lateinit var loadMoreWrapperAdapter: LoadMoreWrapperAdapter<NewsAdapter>
    var currentPage = 0
    val imgIDs = arrayListOf(R.drawable.homepage_bookspeak, R.drawable.ic_month_resume)
    val handler = Handler()
    val showTime: Long = 5000
    /**
     * Steps the pager through imgIDs in a loop (0, 1, 0, … with two images), then posts itself
     * again, so it keeps running until its callbacks are removed.
     */
    val runnable = object : Runnable {
        override fun run() {
            currentPage++
            if (currentPage >= imgIDs.size) {
                currentPage = 0
            }
            mVerticalViewPager.currentItem = currentPage
            handler.postDelayed(this, showTime)
        }
    }
    /**
     * Page number sent as "num": 1 means a fresh list, and each higher value appends a page.
     */
    var num = 1
    var pageSize = ACONST.PAGE_SIZE
    val news = arrayListOf<NewsBean>()
    val bannerNews = arrayListOf<NewsBean>()
    /**
     * Set once a page shows there is nothing more; while it is true, scrolling to the bottom asks
     * for nothing.
     */
    var loadDone = false
    /** True while a request is out, so more scroll events at the bottom ask for no further page. */
    var loading = false
    /** The button's three-hour pass, cancelled when the fragment goes. */
    var animator: ValueAnimator? = null
    override fun layoutId(): Int {
        return R.layout.frag_home
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        homeRecyclerView.layoutManager = layoutManager

        newsAdapter = NewsAdapter(activity, news)
        loadMoreWrapperAdapter = LoadMoreWrapperAdapter(newsAdapter)
        homeRecyclerView.adapter = loadMoreWrapperAdapter
        homeRecyclerView.isNestedScrollingEnabled = false
        loadMoreWrapperAdapter.setLoadMoreView(R.layout.default_loading)
        mNestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The bottom is reached when the scroll offset plus the visible height covers the
                // content. For example, scrollY 1200 plus height 800 against content 2000 gives
                // 2000 >= 2000, so the next page loads.
                val distance = scrollY + mNestedScrollView.height
                if (distance >= llContent.height) {
                    if (!loadDone && !loading) {
                        num++
                        load()
                    }
                }
            }
        })
        mVerticalViewPager.adapter = VerticalPagerAdapter(activity, imgIDs)
        // Keeps currentPage equal to the page the user swiped to, so the next automatic step and
        // the click handler both start from the page on screen.
        mVerticalViewPager.addOnPageChangeListener(object : MSimpleOnChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
            }
        })

        val defaultHeader = DefaultHeader()
        defaultHeader.setHintTxtColor(Color.WHITE)
        defaultHeader.setBackgroundColor(activity.resources.getColor(R.color.colorPrimary))
        homeCoolRefreshView.setPullHeader(defaultHeader)
        homeCoolRefreshView.addOnPullListener(object : SimpleOnPullListener() {
            override fun onRefreshing(refreshView: CoolRefreshView?) {
                num = 1
                // Cleared here because a finished list would otherwise block load-more after a
                // refresh.
                loadDone = false//是否已经全部加载完成，解决刷新之后不能再上拉加载更多
                load()
            }
        })
        click()
        handler.postDelayed(runnable, showTime)
        // Fetches at creation only when the fragment is already visible.
        if (isVisibleToUser) {
            load()
        }
        // Posted so that it runs after layout, when root and llfabu have real sizes instead of
        // zero.
        llfabu.post(object : Runnable {
            override fun run() {
                val y = (root.height - llfabu.height).toFloat()
                // Limits travel so the button's right edge never passes the root's right edge.
                val w = root.width - llfabu.width
                // The values run from x = w back to x = 0 at a fixed y, and only x is applied, as
                // translationX.
                val animator = ValueAnimator.ofObject(MyHorizontalValue(MyHorizontalValue.MPoint(0f, y), w),
                        MyHorizontalValue.MPoint(w.toFloat(), y),
                        MyHorizontalValue.MPoint(0f, y))
                animator.duration = (3600 * 3000L)
                animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val mPoint = animation.animatedValue as MyHorizontalValue.MPoint
                        llfabu.translationX = mPoint.x
                    }
                })
                animator.start()
                this@HomeFrag.animator = animator
            }
        })
    }

    private fun click() {
        llp1.click {
            DynamicActivity.start(activity, 0)
        }
        llp2.click {
            DynamicActivity.start(activity, 1)
        }
        llp3.click {
            DynamicActivity.start(activity, 2)
        }
        llp4.click {
            DynamicActivity.start(activity, 3)
        }
        llp5.click {
            DynamicActivity.start(activity, 4)
        }
        llp6.click {
            DailyReportActivity.start(activity)
        }
        llp7.click {
            DynamicActivity.start(activity, 5)
        }
        llp8.click {
            DynamicActivity.start(activity, 6)
        }
        llfabu.click {
            NewsList2Activity.start(activity, "发布会精选", "35469")
        }
        // The pager's click opens a list that depends on the page on screen: page 0 opens one
        // list, and any other page opens the second.
        mVerticalViewPager.setListener(object : VerticalViewPager.MclickListener {
            override fun click() {
                if (currentPage == 0) {
                    NewsList2Activity.start(activity, "图说", "15")
                } else {
                    NewsList2Activity.start(activity, "月度消费", "35489")
                }
            }
        })
    }

    override fun onFirstVisible() {

    }

    /**
     * Marks a request as out before sending it, so scroll events that arrive meanwhile do not
     * fetch the same page twice.
     */
    fun load() {
        loading = true
        object : Ajax(API.getHomePage, activity) {
            /**
             * Records whether success ran, so that onComplete can tell a delivered page from one
             * that never arrived.
             */
            var got = false
            override fun onObjectSuccess(jsonObject: JSONObject) {
                got = true
                // The banner is built only on the first successful response, and later pages or
                // refreshes leave it alone.
                if (bannerNews.isEmpty()){
                    val imageNews = jsonObject.optString("imageNews")
                    val list = Gson().fromJson<ArrayList<NewsBean>>(imageNews, object : TypeToken<ArrayList<NewsBean>>() {}.type)
                    if (list.size>0){
                        bannerNews.addAll(list)
                    }
                    val images = arrayListOf<String>()
                    list.forEach {
                        images.add(it.picturePath)
                    }
                    mBanner.setImages(images).setImageLoader(GlideImageLoader()).setOnBannerListener(object : OnBannerListener {
                        override fun OnBannerClick(position: Int) {
                            // Uses the parsed list from this response, whose order matches the
                            // images given to the banner.
                            NewsDetailActivity.start(activity, list[position].contentId, list[position].url)
                        }
                    }).setDelayTime(5000).start()
                    mBanner.setBannerAnimation(ZoomOutTranformer::class.java)
                }
                val appNews = jsonObject.optString("appNews")
                val list = Gson().fromJson<ArrayList<NewsBean>>(appNews, object : TypeToken<ArrayList<NewsBean>>() {}.type)
                // Page 1 replaces the old items, which is how a refresh drops stale news.
                if (num == 1) {
                    news.clear()
                }
                news.addAll(list)
                // Any of three cases ends paging: an empty page; a short page (with a page size of
                // 15, a page of 9 items ends it); or num reaching ACONST.MAX_PAGE.
                if (list.size == 0) {//0条数据
                    loadMoreWrapperAdapter.loadMoreDone(true)
                    loadDone = true
                } else if (list.size < pageSize) {//小于15条，证明没有更多
                    loadMoreWrapperAdapter.loadMoreDone(true)
                    loadDone = true
                }else if (num>=ACONST.MAX_PAGE){
                    loadMoreWrapperAdapter.loadMoreDone(true)
                    loadDone = true
                }
                // Notifies the wrapper rather than newsAdapter, because the wrapper is the adapter
                // attached to the RecyclerView.
                loadMoreWrapperAdapter.notifyDataSetChanged()

            }

            override fun onComplete() {
                loading = false
                // No page came, not even a kept copy: num steps back, so the next load-more asks for it again.
                if (!got && num > 1) num--
                if (homeCoolRefreshView != null) {
                    homeCoolRefreshView.setRefreshing(false)
                }
            }
        }.addParams("num", num).get()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the runnable would keep posting itself and moving a pager that no longer
        // exists.
        handler.removeCallbacks(runnable)
        animator?.cancel()
    }
}
