package com.ex.asus.baicai11.bean

/**
 * One market index of the index tab (getAllIndex type 1); img is the icon file name.
 */
class IndexMarketBean {
    var id = ""
    var id2: String? = null
    var sjname = ""
    var img = ""
}
