/*
 * One calendar day: its timestamp, its week, month and day strings, its status and service number,
 * and nullable slot lists for the whole day, morning, afternoon and night.
 */
package com.zendemex.ws.bean

class ConsultParser {
    var hadSelect: Boolean = false
    var timeStamp: Long = 0
    var week: String = ""
    var month: String = ""
    var day: String = ""
    var servicesStatus: Int = 0
    var servicesNumber: String = ""
    var timeInterval: Int = 0
    var serviceCalendarIntervalResponses: List<ServiceTimeParse>? = null
    var amServiceCalendarIntervalResponses: List<ConsultWorkParse>? = null
    var pmServiceCalendarIntervalResponses: List<ConsultWorkParse>? = null
    var nightServiceCalendarIntervalResponses: List<ConsultWorkParse>? = null
}
