/*
 * Keeps shared preference keys and paging limits, and stores per-news like flags and a player list
 * string in one private SharedPreferences file named by TAG.
 */
package com.ex.asus.baicai11.app

import android.content.Context
import android.content.SharedPreferences

object ACONST {
    val TAG = "--TAG--"
    val SP_BOT_ALERT = "sp_bot_alert"
    val SP_TOP_ALERT = "sp_top_alert"
    val SP_PLAYER = "sp_player"
    val PAGE_SIZE = 15
    val MAX_PAGE = 5
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, which fits in an Int.
     */
    val ONE_DAY_MILL = 1000 * 60 * 60 * 24
    val SP_LIKE_NEWS = "sp_like_team"
    val SP_NEWS_TABS = "sp_news_tabs"

    // no-op
    fun log(msg: String) {
    }

    /**
     * Goes through the lateinit App.app, so calling it before App.onCreate assigns that field
     * throws.
     */
    fun getSp(): SharedPreferences {
        return App.app.getSharedPreferences(TAG, Context.MODE_PRIVATE)
    }

    fun addLikeNews(newsId: String) {
        getSp().edit().putString(SP_LIKE_NEWS + newsId, "1").apply()
    }

    fun removeLikeNews(newsId: String) {
        // Stores an empty string instead of deleting the key; judgeNewsIsLiked then reads false,
        // since only "1" counts as liked.
        getSp().edit().putString(SP_LIKE_NEWS + newsId, "").apply()
    }

    fun judgeNewsIsLiked(newsId: String): Boolean {
        if ("1" == getSp().getString(SP_LIKE_NEWS + newsId, "")) {
            return true
        }
        return false
    }

    fun savePlayerListStr(string: String) {
        getSp().edit().putString(SP_PLAYER,string).apply()
    }

}
