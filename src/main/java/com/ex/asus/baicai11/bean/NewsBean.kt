/*
 * A news entry like DynamicBean, plus a picture path, all empty by default.
 */
package com.ex.asus.baicai11.bean

class NewsBean {
    var contentId = ""
    var url = ""
    var title = ""
    var publishDate = ""
    var picturePath = ""
}
