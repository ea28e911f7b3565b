/*
 * Holds two context helpers: a network connectivity check and a conversion from dp to pixels.
 */
package utils

import android.content.Context
import android.net.ConnectivityManager

object AndroidUitls {

    /** false without a context or without a connected active network. */
    fun isNetworkConnected(context: Context?): Boolean {
        if (context == null) return false
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected ?: false
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density 1.5
     * is 4.5, plus 0.5 is 5.0, which becomes 5.
     */
    fun dip2px(context: Context, dpValue: Float): Int =
            (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
