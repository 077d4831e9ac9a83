/*
 * One sub-order's appointment time, status name and code, and its consult order id; only the id
 * starts non-null.
 */
package com.zendemex.ws.bean

class SubOrder {
    var appointmentTime: String? = null
    var orderStatusName: String? = null
    var orderStatus: Int? = null
    var consultOrderId: String = ""
}
