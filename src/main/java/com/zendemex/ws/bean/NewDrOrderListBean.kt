/*
 * One order in a list: order ID, nullable appointment time, covers, title, status, start and pay
 * times as Long, service type, nickname, price, long-service count and a button list that starts
 * empty.
 */
package com.zendemex.ws.bean

import com.norvino.sopan.bean.CoversBean

class NewDrOrderListBean {
    var consultOrderId: String = ""
    var appointmentTime: String? = null
    var covers: List<CoversBean> = emptyList()
    var serviceTitle: String = ""
    var orderStatus: Int = 0
    var startTime: Long = 0
    var payTime: Long = 0
    var serviceType: Int = 0
    var nickName: String = ""
    var orderPrice: Double = 0.0
    var longServiceCount: Int = 0
    var buttonVoList: List<ButtonVo> = emptyList()
}
