/*
 * Runs SDK setup on an IntentService worker thread instead of the main thread. start() sends an
 * intent with the INIT_DATA action. onHandleIntent calls init only for that action, and init sets
 * up JPush first, then Bugly.
 */
package com.ex.asus.baicai11.app

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.tencent.bugly.crashreport.CrashReport

class InitService : IntentService("InitService") {
    private fun init() {
        initJpush()
        initBugly()
    }

    private fun initBugly() {
        val strategy = CrashReport.UserStrategy(applicationContext) // 获取默认策略
        strategy.appPackageName = packageName
        // 初始化Bugly
        CrashReport.initCrashReport(applicationContext, "BUGLY_APP_ID", false, strategy)
    }

    private fun initJpush() {
        JPushInterface.setDebugMode(true) // 设置开启日志
        JPushInterface.init(applicationContext) // 初始化 JPush
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            // TextUtils.equals accepts a null action; any intent without INIT_DATA is ignored.
            if (TextUtils.equals(INIT_DATA, action)) {
                init()
            }
        }
    }

    companion object {

        private val INIT_DATA = "init_data"

        /**
         * Uses startService, so the caller does not wait for the SDK setup to finish.
         */
        fun start(context: Context) {
            val intent = Intent(context, InitService::class.java)
            intent.action = INIT_DATA
            context.startService(intent)
        }
    }

}
