package com.ex.asus.baicai11.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A product group of getAllSpsc: its name, its icon file name and its products.
 */
class ProductListBean {
    var sjname = ""
    var img = ""
    @SerializedName("Items")
    var items: List<ItemsBean> = ArrayList()

    /**
     * One product; id2 is set when its chart compares two series.
     */
    class ItemsBean(var id: String = "", var id2: String? = null, var sjname: String = "") : Serializable
}
