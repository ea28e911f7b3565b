/*
 * Shows a report home page: a banner of image news, ten entry tiles, and a two-column grid of news
 * that grows as the user scrolls and resets on pull-to-refresh. Every fetch goes through load(),
 * which sends the page counter num to API.reportHomePage. The success handler builds the banner
 * once and then replaces or appends to the news list that the grid adapter shares. Scroll and
 * refresh listeners decide which page to ask for, and they coordinate through num, loading and
 * loadDone, which onComplete settles after every request.
 */
package com.ex.asus.baicai11.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.activity.ReportMidTabListActivity
import com.ex.asus.baicai11.adapter.ReportNewsAdapter
import com.ex.asus.baicai11.app.ACONST
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.NewsBean
import com.shizhefei.view.coolrefreshview.CoolRefreshView
import com.shizhefei.view.coolrefreshview.SimpleOnPullListener
import com.shizhefei.view.coolrefreshview.header.DefaultHeader

import hyrecyclerview.wrapper.LoadMoreWrapperAdapter

import kotlinextention.click

import kotlinx.android.synthetic.main.frag_report.*

import com.http.Ajax
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.transformer.AccordionTransformer
import com.ex.asus.baicai11.activity.NewsDetailActivity
import org.json.JSONObject
import utils.glide.GlideImageLoader

class ReportFrag : BaseFragment() {

    /**
     * Page number sent as the "num" parameter. Load-more raises it before the request, refresh
     * sets it back to 1, and onComplete lowers it when no success arrived.
     */
    var num = 1

    /**
     * Only compared with the response size to spot the last page; it is not sent to the server.
     */
    var pageSize = 10

    lateinit var loadMoreWrapperAdapter: LoadMoreWrapperAdapter<ReportNewsAdapter>

    /**
     * This same list instance is handed to ReportNewsAdapter, so changing it and notifying the
     * wrapper updates the grid.
     */
    val news = ArrayList<NewsBean>()

    /**
     * Filled only once. While it holds items, later responses skip banner setup, so a refresh
     * keeps the first banner.
     */
    val bannerNews = ArrayList<NewsBean>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid scrolls inside the NestedScrollView, so the bottom is detected on the outer
        // view instead of on the RecyclerView.
        reportRecyclerView.isNestedScrollingEnabled = false
        reportRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        val adapter = ReportNewsAdapter(activity, news)
        loadMoreWrapperAdapter = LoadMoreWrapperAdapter(adapter)
        loadMoreWrapperAdapter.setLoadMoreView(R.layout.default_loading)
        reportRecyclerView.adapter = loadMoreWrapperAdapter
        // The bottom is reached when visible height plus scrollY reaches the content height. For
        // example, 800 + 1200 >= 2000 fires, and it keeps firing on each event there, hence the
        // guards.
        mNestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener({ v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (mNestedScrollView.height + scrollY >= llContent.height) {
                if (!loadDone && !loading) {
                    num++
                    load()
                }

            }
        }))

        val header = DefaultHeader()
        header.setHintTxtColor(Color.WHITE)
        header.setBackgroundColor(activity.resources.getColor(R.color.colorPrimary))
        reportCoolRefreshView.pullHeader = header
        reportCoolRefreshView.addOnPullListener(object : SimpleOnPullListener() {
            override fun onRefreshing(refreshView: CoolRefreshView?) {
                // Page 1 makes the success handler clear the list before adding. Clearing loadDone
                // lets scrolling page again.
                num = 1
                loadDone = false
                load()
            }
        })
        click()
    }

    override fun layoutId(): Int {
        return R.layout.frag_report
    }

    override fun onFirstVisible() {
        load()
    }

    /**
     * Tiles llp1 to llp10 open the list activity with indices 0 to 9.
     */
    private fun click() {
        llp1.click {
            ReportMidTabListActivity.start(activity, 0)
        }
        llp2.click {
            ReportMidTabListActivity.start(activity, 1)
        }
        llp3.click {
            ReportMidTabListActivity.start(activity, 2)
        }
        llp4.click {
            ReportMidTabListActivity.start(activity, 3)
        }
        llp5.click {
            ReportMidTabListActivity.start(activity, 4)
        }
        llp6.click {
            ReportMidTabListActivity.start(activity, 5)
        }
        llp7.click {
            ReportMidTabListActivity.start(activity, 6)
        }
        llp8.click {
            ReportMidTabListActivity.start(activity, 7)
        }
        llp9.click {
            ReportMidTabListActivity.start(activity, 8)
        }
        llp10.click {
            ReportMidTabListActivity.start(activity, 9)
        }
    }

    /**
     * Set once a final page arrives. It blocks scroll load-more until a refresh clears it.
     */
    var loadDone = false
    /** True while a request is out, so more scroll events at the bottom ask for no further page. */
    var loading = false

    fun load() {
        loading = true
        object : Ajax(API.reportHomePage, activity) {
            /**
             * Marks whether this request reached onObjectSuccess; onComplete reads it to decide
             * whether num steps back.
             */
            var got = false
            override fun onObjectSuccess(jsonObject: JSONObject) {
                got = true
                if (bannerNews.isEmpty()) {
                    val imageNews = jsonObject.optString("imageNews")
                    val imageNewsList = Gson().fromJson<ArrayList<NewsBean>>(imageNews, object : TypeToken<ArrayList<NewsBean>>() {
                    }.type)

                    if (imageNewsList.isNotEmpty()) {
                        bannerNews.addAll(imageNewsList)
                        val images = ArrayList<String>()
                        val titles = ArrayList<String>()
                        for (news in imageNewsList) {
                            images.add(news.picturePath)
                            titles.add(news.title)
                        }

                        mBanner.setImages(images)
                                .setBannerTitles(titles)
                                .setImageLoader(GlideImageLoader())
                                .setOnBannerListener(object : OnBannerListener {
                                    override fun OnBannerClick(position: Int) {
                                        // Reads from this response's list, which bannerNews was
                                        // filled from, so positions match the banner images.
                                        val contentId = imageNewsList[position].contentId
                                        val url = imageNewsList[position].url
                                        NewsDetailActivity.start(activity, contentId, url)
                                    }
                                })
                                .setDelayTime(5000)
                                .start()
                        mBanner.updateBannerStyle(5)
                        mBanner.setBannerAnimation(AccordionTransformer::class.java)
                    }
                }

                val reportNews = jsonObject.optString("reportNews")
                val reportNewsList = Gson().fromJson<ArrayList<NewsBean>>(reportNews, object : TypeToken<ArrayList<NewsBean>>() {
                }.type)
                // If a user has loaded three pages of 10 and then refreshes, num is 1, so the 30
                // old items are dropped before the new page is added.
                if (num == 1) {
                    news.clear()
                }
                news.addAll(reportNewsList)
                // Paging stops on a short page or after the fifth page
                if (reportNewsList.isEmpty() || reportNewsList.size < pageSize || num >= ACONST.MAX_PAGE) {
                    loadMoreWrapperAdapter.loadMoreDone(true)
                    loadDone = true
                }
                // The wrapper is the adapter attached to the grid, so it is the one notified.
                loadMoreWrapperAdapter.notifyDataSetChanged()
            }

            override fun onComplete() {
                loading = false
                // No page came, not even a kept copy: num steps back, so the next load-more asks for it again.
                if (!got && num > 1) num--
                if (reportCoolRefreshView != null) {
                    reportCoolRefreshView.isRefreshing = false
                }

            }
        }.addParams("num", num)
                .get()
    }
}
