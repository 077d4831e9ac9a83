/*
 * One time block of a schedule: its ids, duration text and value, start and end, range text, type
 * and location.
 */
package com.zendemex.ws.bean

data class ServiceTimeParse(
    var timeId: Long,
    var durationStr: String,
    var duration: Long,
    var orderId: Long,
    val startTime: Long,
    val endTime: Long,
    var timeRange: String,
    var type: Int,
    var location: Int
)
