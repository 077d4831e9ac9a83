/*
 * Holds one other-platform entry's name, status and its start and end values; the text fields may
 * be null.
 */
package com.zendemex.ws.bean

data class OtherTogetherPlatformInfosParser(val name: String?, val start: Long, val end: Long, val status: String?)
