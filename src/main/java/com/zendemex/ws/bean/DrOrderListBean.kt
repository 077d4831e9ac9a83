/*
 * One order row: avatar, nickname, price, creation time, status, service type, work time and
 * durations. Its button list is mutable and starts empty, so entries can be added to it directly.
 */
package com.zendemex.ws.bean

import com.zendemex.base.bean.CoverBean

class DrOrderListBean {
    var orderId: String = ""
    var avatar: CoverBean? = null
    var nickName: String = ""
    var price: Double = 0.0
    var createTime: Long = 0
    var orderStatus: Int = 0
    var serviceType: Int = 0
    var worktime: String = ""
    var serviceInfo: String = ""
    var duration: Long = 0
    var overDuration: Long = 0
    var buttonVoList: MutableList<ButtonVo> = mutableListOf()
}
