/*
 * Pages through a list of drawable resource ids. Each page is a new ImageView, which is added to
 * the container when created and removed when destroyed.
 */
package com.ex.asus.baicai11.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class VerticalPagerAdapter(val context: Context, val list: List<Int>) : PagerAdapter(){

  override fun isViewFromObject(view: View?, obj: Any?): Boolean {
    // instantiateItem returns the ImageView itself, so a page matches its key by plain equality.
    return view == obj
  }

  override fun getCount(): Int {
    return list.size
  }

  override fun instantiateItem(container: ViewGroup?, position: Int): Any {
    // Creates a new view for each call with no reuse, and shows the drawable at this position.
    val img = ImageView(context)
    img.setImageResource(list[position])
    container?.addView(img)
    return img
  }

  override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
    // Remove the page view added in instantiateItem
    (obj as? View)?.let { container?.removeView(it) }
  }

}
