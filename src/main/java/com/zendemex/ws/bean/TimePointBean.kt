/*
 * A point in time held as a Long, with whether it is shown.
 */
package com.zendemex.ws.bean

data class TimePointBean(val timeLong: Long, val isShow: Boolean)
