/*
 * An id and name pair, Serializable so it can be handed to DailyReportDetailActivity.start.
 */
package com.ex.asus.baicai11.bean

import java.io.Serializable

class SimpleInfoBean(var id: String = "", var sjname: String = "") : Serializable
