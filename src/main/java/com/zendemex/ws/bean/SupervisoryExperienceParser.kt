/*
 * One supervision entry: orientation, name, status, start and end, planned and finished hours, and
 * a mobile number.
 */
package com.zendemex.ws.bean

data class SupervisoryExperienceParser(
    val orientation: String?,
    val name: String?,
    val status: String?,
    val startTime: Long,
    val endTime: Long,
    val planHours: String?,
    val finishHours: String?,
    val mobile: String?
)
