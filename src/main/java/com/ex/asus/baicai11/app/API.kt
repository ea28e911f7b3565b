/*
 * Gathers the endpoint URLs the app requests. Most are fixed strings for list, report, index,
 * search, collection and detail queries. The rest are helpers that append an image file name to
 * one of several icon folders.
 */
package com.ex.asus.baicai11.app

object API {
    val getListByNodeId = "http://cif.mofcom.gov.cn/cif/getListByNodeId.fhtml"

    val hotTopic = "http://cif.mofcom.gov.cn/cif/getTopicContentAppList.fhtml"
    val getHomePage = "   http://cif.mofcom.gov.cn/cif/getHomePage.fhtml"
    val queryReportLine = "http://cif.mofcom.gov.cn/cif/queryReportLine.fhtml"
    val queryReportMLine = "http://cif.mofcom.gov.cn/cif/queryReportMLine.fhtml"
    val getAllIndex = "http://cif.mofcom.gov.cn/cif/getAllIndex.fhtml"
    val getNewestContentByNid = "http://cif.mofcom.gov.cn/cif/getNewestContentByNid.fhtml"
    val returnAppSearch = "http://cif.mofcom.gov.cn/cif/returnAppSearch.fhtml"
    /**
     * The name is appended as given, with no encoding; getPriceImg("a.png") yields the icon_price
     * folder URL ending in "/a.png".
     */
    fun getPriceImg(name: String): String {
        return "http://cif.mofcom.gov.cn/cif/res/image/icon_price/" + name
    }

    val enterlist_mobile = "http://cif.mofcom.gov.cn/cif/enterlist_mobile.fhtml"

    val newslist2 = "http://cif.mofcom.gov.cn/cif/appContentList.fhtml"
    //品种
    val getvariety = "http://cif.mofcom.gov.cn/cif/getvariety.fhtml?type=1"

    /**
     * Ends in "id=", so callers append the news id directly; newsDetail + "42" requests id 42.
     */
    val newsDetail = "http://cif.mofcom.gov.cn/cif/appContentDetail.fhtml?id="
    fun getProductMarket(name: String): String {
        return "http://cif.mofcom.gov.cn/cif/res/image/icon_index/" + name
    }

    /**
     * Same pattern as newsDetail: the content id is concatenated right after "contentId=".
     */
    val newsContentDetail = "http://cif.mofcom.gov.cn/cif/getContentDetailById.fhtml?contentId="

    val products = "http://cif.mofcom.gov.cn/cif/getAllSpsc.fhtml"

    /**
     * A complete query string with fixed device, location, version and signature parameters;
     * further parameters must start with "&".
     */
    val singleBrandList = "http://api.touchev.com:82/api/0150/cars/series/list.do?jpushId=JPUSH_ID_PLACEHOLDER&deviceId=DEVICE_ID_PLACEHOLDER&userId=&sss=SIGNATURE_PLACEHOLDER&appName=%E7%AC%AC%E4%B8%80%E7%94%B5%E5%8A%A8&lng=100.100652&deviceOsVer=7.0&deviceOs=android&appVer=1.5.1&tpToken=&lat=20.335551&appToken=&channel=&deviceSysVar=RedmiNote4X%7CXiaomi"

    /**
     * Same scheme as getPriceImg, but for the icon_shengchan folder.
     */
    fun getShengchanImg(name: String): String {
        return "http://cif.mofcom.gov.cn/cif/res/image/icon_shengchan/" + name
    }

    val reportHomePage = "http://cif.mofcom.gov.cn/cif/reportHomePage.fhtml"
    val reportList = "http://cif.mofcom.gov.cn/cif//reportList.fhtml"
    /**
     * Like getvariety, it is fixed to type=1 in the URL itself.
     */
    val jingjijindu = "http://cif.mofcom.gov.cn/cif/getAllHgjj.fhtml?type=1"

    val collect = "http://cif.mofcom.gov.cn/cif/savegcollection.fhtml"
    /**
     * Appends the file name to the icon_jck folder, unencoded.
     */
    fun getJinchuImg(name: String): String {
        return "http://cif.mofcom.gov.cn/cif/res/image/icon_jck/" + name
    }

    /**
     * Same fixed parameter set as singleBrandList, but aimed at the brand list path and with
     * slightly different lng and lat values.
     */
    val brandList = "http://api.touchev.com:82/api/0150/cars/brand/list.do?jpushId=JPUSH_ID_PLACEHOLDER&deviceId=DEVICE_ID_PLACEHOLDER&userId=&sss=SIGNATURE_PLACEHOLDER&appName=%E7%AC%AC%E4%B8%80%E7%94%B5%E5%8A%A8&lng=100.100653&deviceOsVer=7.0&deviceOs=android&appVer=1.5.1&tpToken=&lat=20.335804&appToken=&channel=&deviceSysVar=RedmiNote4X%7CXiaomi"

    // 车详情
    val singCarDetail = "http://api.touchev.com:82/api/0150/cars/series/index.do?jpushId=JPUSH_ID_PLACEHOLDER&deviceId=DEVICE_ID_PLACEHOLDER&userId=&sss=SIGNATURE_PLACEHOLDER&appName=%E7%AC%AC%E4%B8%80%E7%94%B5%E5%8A%A8&lng=100.100718&deviceOsVer=7.0&deviceOs=android&appVer=1.5.1&tpToken=&lat=20.335527&appToken=&channel=&cityId=&deviceSysVar=RedmiNote4X%7CXiaomi"

}
