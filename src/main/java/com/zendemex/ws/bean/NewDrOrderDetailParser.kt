/*
 * One order's details: price, doctor and service IDs, covers, status, start and pay times as
 * nullable strings, buttons, sub-orders (possibly null), and the current and total service counts.
 */
package com.zendemex.ws.bean

import com.norvino.sopan.bean.CoversBean

class NewDrOrderDetailParser {
    var orderPrice: Double = 0.0
    var doctorId: Long = 0
    var serviceId: Long = 0
    var nickName: String = ""
    var covers: List<CoversBean> = emptyList()
    var orderStatus: Int = 0
    var startTime: String? = null
    var payTime: String? = null
    var buttonVoList: List<ButtonVo> = emptyList()
    var subOrderList: List<SubOrder>? = null
    var currentServiceCount: Int = 0
    var totalServiceCount: Int = 0
}
