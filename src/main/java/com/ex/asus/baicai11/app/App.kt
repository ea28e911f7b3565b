/*
 * Application class that runs once per process. onCreate first queues InitService for SDK setup,
 * then builds the global OkGo client, and only then publishes itself through the companion field.
 * Other code, such as ACONST.getSp, reaches the application context through that field.
 */
package com.ex.asus.baicai11.app

import android.app.Application

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor

import java.util.concurrent.TimeUnit
import java.util.logging.Level

import okhttp3.OkHttpClient

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        InitService.start(this)
        initOkGo()
        // app is lateinit, so any read of App.app before this assignment throws.
        app = this
    }
    private fun initOkGo() {
        // The logging interceptor and the timeouts are applied to this builder, and the built
        // client becomes OkGo's global client below.
        val builder = OkHttpClient.Builder()

        //log相关
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY) //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO) //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor) //添加OkGo默认debug日志

        //超时时间设置
        builder.readTimeout(5000, TimeUnit.MILLISECONDS) //全局的读取超时时间
        builder.writeTimeout(5000, TimeUnit.MILLISECONDS) //全局的写入超时时间
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS) //全局的连接超时时间

        OkGo.getInstance()
                // 必须调用初始化
                .init(this)
                // 以下设置的所有参数是全局参数,同样的参数可以在请求的时候局部指定
                .setOkHttpClient(builder.build())
                // 全局统一缓存模式
                .setCacheMode(CacheMode.NO_CACHE)
                // 全局统一缓存时间,永不过期
                .setCacheTime(-1)
                // 超时重连次数,设置为0不重连
                .setRetryCount(0)
    }

    companion object {
        lateinit var app: App
    }
}
