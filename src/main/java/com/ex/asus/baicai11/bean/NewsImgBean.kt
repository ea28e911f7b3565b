/*
 * An image news entry; only summary may be null, the rest start empty.
 */
package com.ex.asus.baicai11.bean

class NewsImgBean {
    var id = ""
    var title = ""
    var publishDate = ""
    var imgPath = ""
    var summary: String? = null
}
