/*
 * One long-service offer with its count range and discount; select is its only mutable field.
 */
package com.zendemex.ws.bean

data class DoctorLongServiceItemParser(
    val longServiceId: Long,
    val serviceCount: Int,
    val discount: Double,
    val title: String,
    val status: Int,
    val listOrder: Int,
    val desc: String,
    val minCount: Int,
    val maxCount: Int,
    var select: Boolean
)
