/*
 * Holds one order's title and its status, both as plain text.
 */
package com.zendemex.ws.bean

data class OrderBean(val title: String, val orderStatus: String)
