/*
 * Serves as the base for fragments shown in pagers: it inflates the subclass's layoutId() once and
 * reuses that root view, opens private SharedPreferences named by ACONST.TAG, and looks up an
 * optional title view. Visibility arrives through setUserVisibleHint. Once onViewCreated has set
 * created, the first visible hint calls onFirstVisible and any later one calls onVisible.
 */
package com.ex.asus.baicai11.base

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.app.ACONST

abstract class BaseFragment : Fragment() {


    /**
     * Kept through onDestroyView, so a recreated view gets back the same inflated tree and its
     * state.
     */
    var rootView: View? = null
    lateinit var activity: Activity
    lateinit var sp: SharedPreferences

    private var tvTitle: TextView? = null
    protected fun getTvTitle(): TextView? {
        return tvTitle
    }

    protected fun setTvTitle(tvTitle: TextView?) {
        this.tvTitle = tvTitle
    }



    /**
     * 第一次是否加载了数据
     */
    var shown: Boolean = false

    /**
     * 是否显示
     */
    var isVisibleToUser: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no host activity; the stored reference is later used as
        // context, for toasts and in subclasses.
        activity = getActivity()!!
        sp = activity.getSharedPreferences(ACONST.TAG, Context.MODE_PRIVATE)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater!!.inflate(layoutId(), container, false)
        }

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
        if (this.rootView!!.parent != null) {
            val parent = this.rootView!!.parent as ViewGroup
            parent.removeView(rootView)
        }
        // Null when the layout has no toolbar_title; setTvTitle(String) then does nothing.
        tvTitle = rootView?.findViewById(R.id.toolbar_title)
        return rootView

    }



    protected var created: Boolean = false;
    /**
     * If the page was already visible before its view existed, shown is set here without calling
     * onFirstVisible, so the next visible hint goes to onVisible instead.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        created = true
        if (isVisibleToUser) {
            shown = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (rootView != null) {
            // Detaches the cached view so the next onCreateView can attach it to a new container.
            val parent = rootView!!.parent as ViewGroup?
            parent?.removeView(rootView)
        }
    }


    protected fun fadeInAnim(contentView: View) {
        contentView.alpha = 0f
        contentView.visibility = View.VISIBLE
        val animator = contentView.animate()
        animator.alpha(1f).duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
    }


    /**
     * 用于lazyfragment 在fragmentpageradpter中使用
     */
    protected abstract fun layoutId(): Int


    /**
     * 第一次显示时执行，只执行一次
     */
    abstract fun onFirstVisible()

    /**
     * 上一次设置为false 现在设置为true
     */
    protected open fun onVisible() {

    }


    /**
     * The support library of this app has no requireView(); this gives the fragment's view.
     */
    fun requireView(): View? = view

    protected fun setTvTitle(title: String) {
        tvTitle?.text = title
    }

    protected fun showToast(msg: String) {
        Toast.makeText(activity.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Hints before onViewCreated only record visibility. Example: a true hint on a created,
        // never-shown page calls onFirstVisible once, and each later true calls onVisible.
        if (created && isVisibleToUser) {
            if (!shown) {
                shown = true
                onFirstVisible()
            } else {
                onVisible()
            }
        }
    }
}
