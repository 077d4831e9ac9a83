/*
 * One education entry; school, major and status may be null, while start and end are Long.
 */
package com.zendemex.ws.bean

data class EducationsParser(val school: String?, val major: String?, val status: String?, val start: Long, val end: Long)
