/*
 * Shows a brand list with a "hot brands" grid as its first row, lets the user jump through the
 * list by initial letter, and fills both lists from one brand-list request. In onViewCreated the
 * adapters and their backing lists are set up before load() is called, so the lateinit fields are
 * ready when the response arrives. The brand RecyclerView shows HeaderAndFooterWrapper, which
 * wraps BrandListAdaper and adds the hot-brand header. Because of that header, every brand index
 * is shifted by one when scrolling. The letter bar is filled from the distinct initials in the
 * response and drives scrolling through the same brands list.
 */
package com.ex.asus.baicai11.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.adapter.BrandListAdaper
import com.ex.asus.baicai11.adapter.HotBrandAdapter
import com.ex.asus.baicai11.app.API
import com.ex.asus.baicai11.base.BaseFragment
import com.ex.asus.baicai11.bean.Brand
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.Ajax
import com.widge.CusLetterSelectView
import com.widge.DragFloatActionButton
import hyrecyclerview.wrapper.HeaderAndFooterWrapper
import kotlinextention.log
import org.json.JSONObject
import stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

/**
 * Both brand lists are kept as fields and passed to their adapters, then refilled in place by
 * load() so the adapters keep their list references.
 */
class FindCarFrag : BaseFragment() {

    override fun onFirstVisible() {

    }

    override fun layoutId() = R.layout.frag_find_car
    lateinit var hotBrandAdapter: HotBrandAdapter
    lateinit var brandAdapter: BrandListAdaper
    lateinit var hotBrandRecyclerView:RecyclerView
    lateinit var headerAndFooterWrapper:HeaderAndFooterWrapper<BrandListAdaper>
    lateinit var linearLayoutManager:LinearLayoutManager
    val brands = arrayListOf<Brand>()
    val hotBrands = arrayListOf<Brand>()
    /**
     * Builds the header, the wrapped list, the sticky-header decoration and the letter bar, then
     * starts loading.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The header is inflated with no parent, so it gets no layout params of its own; the next
        // line sets full width and content height.
        val headView = inflater.inflate(R.layout.item_head_hot_brand, null)
        headView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        hotBrandRecyclerView = headView.findViewById<View>(R.id.hotBrandRecyclerView) as RecyclerView
        // Hot brands are laid out in a grid of five columns inside the header.
        hotBrandRecyclerView.layoutManager= GridLayoutManager(activity, 5)
        hotBrandAdapter = HotBrandAdapter(activity,hotBrands)
        hotBrandRecyclerView.adapter = hotBrandAdapter



        linearLayoutManager=LinearLayoutManager(activity)
        requireView()!!.findViewById<RecyclerView>(R.id.brandRecyclerView).layoutManager = linearLayoutManager
        brandAdapter = BrandListAdaper(activity,brands)
        // The wrapper puts the header at adapter position 0, so the brand at list index i appears
        // at position i + 1.
        headerAndFooterWrapper = HeaderAndFooterWrapper<BrandListAdaper>(brandAdapter)
        headerAndFooterWrapper.addHeaderView(headView)
        requireView()!!.findViewById<RecyclerView>(R.id.brandRecyclerView).adapter = headerAndFooterWrapper

        // The sticky headers are built from the inner brand adapter, not from the wrapper.
        val headersDecor = StickyRecyclerHeadersDecoration(brandAdapter)
        requireView()!!.findViewById<RecyclerView>(R.id.brandRecyclerView).addItemDecoration(headersDecor)


        requireView()!!.findViewById<CusLetterSelectView>(R.id.brandCusLetterSelectView).setSelectListener(object : CusLetterSelectView.SelectListener {
            override fun select(letter: String, touch: Boolean) {
                // touch is true while the letter bar is pressed; the selected letter is shown in
                // the overlay TextView and the list scrolls.
                if (touch){
                    requireView()!!.findViewById<TextView>(R.id.tvSelectedLetter).visibility=View.VISIBLE
                    requireView()!!.findViewById<TextView>(R.id.tvSelectedLetter).text=letter
                    // jump to the first brand whose initial matches the selected letter
                    brands.forEachIndexed { index, brand ->
                        if (brand.initial.equals(letter)){
                            // Adds one to skip the header row: a first match at index 3 scrolls to
                            // adapter position 4, at the top of the list.
                            linearLayoutManager.scrollToPositionWithOffset(index + 1, 0)
                            // forEachIndexed is inline, so this return leaves select() itself and
                            // skips the scroll to the top below.
                            return
                        }
                    }
                    // When no brand has this initial, the list goes back to position 0, the
                    // hot-brand header.
                    linearLayoutManager.scrollToPosition(0)
                }else{
                    // When the touch ends, the overlay letter is hidden again.
                    requireView()!!.findViewById<TextView>(R.id.tvSelectedLetter).visibility=View.GONE

                }


            }
        })
        load()
        requireView()!!.findViewById<DragFloatActionButton>(R.id.dragFloatActionButton).setClick(object : DragFloatActionButton.Click {
            override fun click() {
                log("=========33333333")
            }
        })
        // Posting waits until after layout, so the root's measured height is non-zero when it is
        // passed to the floating button.
        requireView()!!.findViewById<RelativeLayout>(R.id.root).post(Runnable {
            requireView()!!.findViewById<DragFloatActionButton>(R.id.dragFloatActionButton).setParandH(requireView()!!.findViewById<RelativeLayout>(R.id.root).height)
        })

    }

    /**
     * Sends a GET request for the brand list; both lists are read from one JSON object in the
     * response.
     */
    fun load() {
        object : Ajax(API.brandList, activity) {
            override fun onDataObjSuccess(data: JSONObject) {
                val hotBrandStr = data.optString("hotBrandList")
                val brandListStr = data.optString("brandList")
                val brandList = Gson().fromJson<ArrayList<Brand>>(brandListStr, object : TypeToken<ArrayList<Brand>>() {}.type)

                val letterList = arrayListOf<String>()
                if (brandList.isNotEmpty()){
                    // The list is refilled in place, and the wrapper is notified so positions
                    // include the header.
                    brands.clear()
                    brands.addAll(brandList)
                    headerAndFooterWrapper.notifyDataSetChanged()
                    brandList.forEach {

                        // Keeps each initial once, in the order it first appears: initials A, A, B
                        // give the letter list [A, B].
                        if (!letterList.contains(it.initial)){
                            letterList.add(it.initial)
                        }
                    }
                    requireView()!!.findViewById<CusLetterSelectView>(R.id.brandCusLetterSelectView).setData(letterList)
                }


                val hotList = Gson().fromJson<ArrayList<Brand>>(hotBrandStr, object : TypeToken<ArrayList<Brand>>() {}.type)
                // Hot brands are replaced only when the list parses to a non-empty result;
                // otherwise the old grid stays.
                if (hotList != null && hotList.isNotEmpty()){
                    hotBrands.clear()
                    hotBrands.addAll(hotList)
                    hotBrandAdapter.notifyDataSetChanged()
                }


            }


        }.get()
    }


}
