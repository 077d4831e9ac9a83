/*
 * A user's avatar, name, sex, age, order count and ID; the defaults are empty strings or zero.
 */
package com.zendemex.ws.bean

import com.zendemex.base.bean.CoverBean

class CaseEntity {
    var avatar: CoverBean? = null
    var displayName: String = ""
    var sex: Int = 0
    var age: Int = 0
    var orderCount: Int = 0
    var userId: String = ""
}
