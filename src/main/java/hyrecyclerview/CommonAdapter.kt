package hyrecyclerview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import hyrecyclerview.base.ViewHolder

/**
 * One row layout for every item: subclasses give layoutId() and fill each row in convert().
 */
abstract class CommonAdapter<T>(context: Context, protected val mDatas: List<T>) : RecyclerView.Adapter<ViewHolder>() {

    protected var mContext: Context = context

    // The two flags are accepted and not used.
    constructor(context: Context, list: List<T>, flag1: Boolean, flag2: Boolean) : this(context, list)

    abstract fun layoutId(): Int

    abstract fun convert(holder: ViewHolder, t: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(mContext).inflate(layoutId(), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = convert(holder, mDatas[position], position)

    override fun getItemCount(): Int = mDatas.size
}
