/*
 * One chat entry: order ID, avatar, nickname, service time, the two durations, and a button list
 * that may be null.
 */
package com.zendemex.ws.bean

import com.zendemex.base.bean.CoverBean

class DrChatHomeBean {
    var orderId: String = ""
    var avatar: CoverBean? = null
    var nickName: String = ""
    var serviceTime: String = ""
    var duration: Long = 0
    var overDuration: Long = 0
    var buttonVoList: List<ButtonVo>? = null
}
