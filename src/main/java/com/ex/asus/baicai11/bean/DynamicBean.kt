/*
 * A dynamic entry; all four fields default to empty strings.
 */
package com.ex.asus.baicai11.bean

class DynamicBean {
    var contentId = ""
    var url = ""
    var title = ""
    var publishDate = ""
}
