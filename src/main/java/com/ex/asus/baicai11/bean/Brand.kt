package com.ex.asus.baicai11.bean

/**
 * A car brand; initial is its index letter, logo an image url.
 */
class Brand {
    var initial = ""
    var name = ""
    var logo = ""
}
