/*
 * A node's id and name, both empty strings until set.
 */
package com.ex.asus.baicai11.bean

class SimpleNodeBean {
    var nodeId = ""
    var ndName = ""
}
