/*
 * Pairs a display name with an integer value; equality compares both.
 */
package com.zendemex.ws.bean

data class BottomBean(val name: String, val value: Int)
