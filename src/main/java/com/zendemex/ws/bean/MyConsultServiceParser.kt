/*
 * One consulting service: ordering fields, title, details, duration, sales counts per day, month
 * and in total, and browse counts per day and month.
 */
package com.zendemex.ws.bean

class MyConsultServiceParser {
    var serviceId: Long = 0
    var top: Int = 0
    var listOrder: Int = 0
    var title: String = ""
    var serviceInfo: ServiceType1? = null
    var duration: Long = 0
    var daySalesNumber: Int = 0
    var monthSalesNumber: Int = 0
    var totalSalesNumber: Int = 0
    var dayBrowseNumber: Int = 0
    var monthBrowseNumber: Int = 0
}
