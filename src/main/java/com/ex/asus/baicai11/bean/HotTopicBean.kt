/*
 * A topic entry whose four fields all default to empty strings.
 */
package com.ex.asus.baicai11.bean

class HotTopicBean {
    var topicId = ""
    var topicName = ""
    var createDate = ""
    var imgPath = ""
}
