/*
 * One kind of a service, with its status, price and title.
 */
package com.zendemex.ws.bean

data class ServiceType1(val type: String, val status: Int, val price: Double, val title: String)
