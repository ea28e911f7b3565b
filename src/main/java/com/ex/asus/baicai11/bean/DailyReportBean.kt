package com.ex.asus.baicai11.bean

/**
 * One variety of the daily report list (getvariety).
 */
class DailyReportBean {
    var id = ""
    var sjname = ""
}
