/*
 * Wraps an OkGo string request in a chained setup and a set of open hooks that subclasses
 * override. The caller sets params, headers, cache, retry and a JSON body through the setters,
 * then calls get, post or upJson. Each of those builds the request and hands it to excute. excute
 * attaches the cache mode, headers and params, shows the loading dialog for an Activity context,
 * and sends the request, and the callback parses the body into the success hooks. onFinish hides
 * the dialog, resets the retry count on the shared OkGo instance, and calls onComplete.
 */
package com.http

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ex.asus.baicai11.R
import com.ex.asus.baicai11.app.App
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import kotlinextention.log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import utils.AndroidUitls

/**
 * Each instance sends one request; the values set through the setters are read only when excute
 * runs.
 */
open class Ajax {

    val url: String
    private val context: Context?
    private var showDialog: Boolean

    private var showErrorToast = false
    /**
     * Every value is kept as a string; the map is sent as request params unless a JSON body is
     * used, and its text form is part of the cache key.
     */
    private val paramsMap: MutableMap<String, String> = ArrayMap<String, String>()
    private val headersMap: MutableMap<String, String> = ArrayMap<String, String>()
    private var useCache = true
    private var request: Request<String, *>? = null
    /**
     * Filled by onCacheSuccess so that onError can replay the cached response.
     */
    private var responseCache: Response<String>? = null
    private var useJsonBody = false
    private var jsonBody: String? = null
    private var progressDialog: Dialog? = null

    /**
     * Set by setRetryCount so that onFinish knows to put the shared retry count back to 0.
     */
    var changedRetry = false


    /**
     * The loading dialog is built here only when showDialog is true, and only for an Activity
     * context.
     */
    @JvmOverloads constructor(url: String, context: Context? = null, showDialog: Boolean = true) {
        this.url = url
        this.context = context
        this.showDialog = showDialog
        if (this.showDialog) {
            initDialog()
        }
    }

    /**
     * A null or empty value is stored as an empty string, so the key is still sent.
     */
    fun addParams(key: String, value: String?): Ajax {
        if (!TextUtils.isEmpty(value)) {
            paramsMap[key] = value!!
        } else {
            paramsMap[key] = ""
        }

        return this
    }

    /**
     * For example, a value of 1 is stored as "1".
     */
    fun addParams(key: String, value: Int): Ajax {
        paramsMap[key] = "" + value.toString()
        return this
    }

    fun setShowProgess(showDialog: Boolean): Ajax {
        this.showDialog = showDialog
        return this
    }

    fun setShowErrorToast(showErrorToast: Boolean): Ajax {
        this.showErrorToast = showErrorToast
        return this
    }

    fun setUseCache(useCache: Boolean): Ajax {
        this.useCache = useCache
        return this
    }

    fun addHeader(key: String, value: String): Ajax {
        headersMap[key] = value
        return this
    }

    fun setRetryCount(i: Int): Ajax { // 一个请求在网络异常的时候，可以通过指定重试的次数实现重试功能，这样做的好处是不用将请求封装成任务重复执行
        // The count is set on the OkGo singleton, so it applies to every request sent until
        // onFinish resets it.
        val instance = OkGo.getInstance()
        instance.setRetryCount(i)
        changedRetry = true
        return this
    }

    fun setJsonBody(useJsonBody: Boolean, jsonBody: String): Ajax {
        this.useJsonBody = useJsonBody
        this.jsonBody = jsonBody
        return this
    }

    fun get() {
        request = OkGo.get<String>(url)
        excute()
    }

    fun post() {
        // A body set through setJsonBody is sent as the JSON body, as upJson does.
        request = if (useJsonBody) OkGo.post<String>(url).upJson(jsonBody) else OkGo.post<String>(url)
        excute()
    }

    /**
     * Marking the body as JSON makes excute skip the params map.
     */
    fun upJson(json: String) {
        request = OkGo.post<String>(url).upJson(json)
        useJsonBody = true
        excute()
    }

    private fun excute() {
        // The dialog is shown only for an Activity context, the same case in which initDialog
        // builds it.
        if (showDialog) {
            if (context is Activity) {
                showProgress()
            }
        }
        if (useCache) {
            if (AndroidUitls.isNetworkConnected(context)) {//网络不好的时候才去读缓存
                // The cache key is the url with its params, so each page keeps its own entry.
                request!!.cacheKey(url + paramsMap).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE) //请求网络失败后，读取缓存
            } else {
                // Both cache modes use a key made of the url followed by the map's text form, for
                // example the url followed by {nodeId=35452, num=1}.
                request!!.cacheKey(url + paramsMap).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST) //先使用缓存，不管是否存在，仍然请求网络
            }

        }
        if (headersMap.isNotEmpty()) {
            for (key in headersMap.keys) {
                request!!.headers(key, headersMap[key])
            }
        }
        // Params are left off whenever a JSON body is in use, so they reach the server only
        // through get or a plain post.
        if (!paramsMap.isEmpty() && !useJsonBody) {
            for (key in paramsMap.keys) {
                request!!.params(key, paramsMap[key])
            }
        }
        request!!.execute(object : StringCallback() {

            override fun uploadProgress(progress: Progress) {
            }


            // Hooks run in a fixed order: first the raw text, then the parsed object, then its
            // data field as an object or an array. A body starting with [ goes straight to
            // onArraySuccess. Any JSONException, including one thrown by a hook, ends the chain
            // and is only printed.
            override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                response?.let {
                    if (it.body() != null) {
                        try {
                            this@Ajax.onSuccess(response.body())
                            if (it.body().startsWith("{")) {
                                val jsonObject = JSONObject(it.body())
                                onObjectSuccess(jsonObject)
                                // An object under data takes priority; the array form is tried
                                // only when data is not an object.
                                val dataObj = jsonObject.optJSONObject("data")
                                if (dataObj != null) {
                                    onDataObjSuccess(dataObj)
                                } else {
                                    val array = jsonObject.optJSONArray("data")
                                    if (array != null) {
                                        onArraySuccess(array)
                                    }
                                }
                            } else if (it.body().startsWith("[")) {
                                val array = JSONArray(it.body())
                                onArraySuccess(array)

                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }


            // Only records the cached response; it reaches the hooks only if the network request
            // later fails.
            override fun onCacheSuccess(response: Response<String>) {
                responseCache = response
            }

            override fun onError(response: Response<String>?) {
                var str=""
                if (response?.body()!=null){str= response.body()}
                this@Ajax.onError(str)
                if(showErrorToast){
                    toast("网络请求失败，请稍后再试！！！")
                }
                // After onError runs, a stored cached response is replayed through onSuccess, so
                // the success hooks can still fire after an error.
                if(useCache){
                    if(responseCache!=null){
                        onSuccess(responseCache)
                    }

                }

            }

            // Runs after both success and error, so onComplete is where subclasses end their
            // loading state. The retry reset restores the global count for later requests.
            override fun onFinish() {
                super.onFinish()
                log("======onFinish  ====")
                if (showDialog) {
                    hideProgress()
                }
                if (changedRetry) {
                    val instance = OkGo.getInstance()
                    instance.setRetryCount(0)//还原重试
                }
                onComplete()

            }


        })
    }


    /**
     * Returns true only for the search key, which consumes it; other keys pass through, and
     * setCancelable(false) stops back from closing the dialog.
     */
    private object InitDialogKeyListener : android.content.DialogInterface.OnKeyListener {
        override fun onKey(dialog: android.content.DialogInterface, keyCode: Int, event: android.view.KeyEvent): Boolean {
            return keyCode == android.view.KeyEvent.KEYCODE_SEARCH
        }
    }

    /**
     * Builds a non-cancelable dialog that shows the animated loading GIF. Without an Activity
     * context nothing is built, so showProgress and hideProgress then do nothing.
     */
    private fun initDialog() {
        if (context != null) {
            if (context is Activity) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.dialog_loading, null)
                val imageView = view.findViewById(R.id.ivLoading) as ImageView
                progressDialog = Dialog(context, R.style.Dialog)
                progressDialog!!.setContentView(view)
                val requestOptions = RequestOptions()
                requestOptions.fitCenter()
                Glide.with(context).asGif().apply(requestOptions).load(R.mipmap.loading).into(imageView)
                progressDialog!!.setCancelable(false)
                progressDialog!!.setOnKeyListener(InitDialogKeyListener)
            }
        }
    }


    private fun toast(msg: String) {
        // Falls back to the application-wide context when none was given.
        Toast.makeText((context ?: App.app).applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    fun showProgress() {
        progressDialog?.show()
    }

    fun hideProgress() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    /**
     * The default hooks do nothing, so a subclass overrides only the ones it needs.
     */
    protected open fun onArraySuccess(array: JSONArray) {
    }

    protected open fun onComplete() {
    }

    protected open fun onDataObjSuccess(data: JSONObject) {
    }

    protected open fun onError(result: String) {
    }

    protected open fun onObjectSuccess(jsonObject: JSONObject) {
    }

    protected open fun onSuccess(result: String) {
    }

}
