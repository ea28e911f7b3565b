/*
 * A labelled value with an optional second value that may be null.
 */
package com.ex.asus.baicai11.bean

class PriceBean {
    var label = ""
    var value = ""
    var value2: String? = null
}
