/*
 * One province row of a daily report, prices kept as strings.
 */
package com.ex.asus.baicai11.bean

class DailyReportDataBean {
    var province = ""
    var simple_name = ""
    var price1 = ""
    var price2 = ""
}
