/*
 * A doctor's consulting profile: IDs, nickname, covers, label, three status codes and the offered
 * services. Both lists start empty and have non-null types.
 */
package com.zendemex.ws.bean

import com.norvino.sopan.bean.CoversBean

class DrConsultInfoBean {
    var doctorId: Long = 0
    var userId: String = ""
    var nickName: String = ""
    var covers: List<CoversBean> = emptyList()
    var label: String = ""
    var authStatus: Int = 0
    var appointmentStatus: Int = 0
    var receive: Int = 0
    var services: List<Service> = emptyList()

    class Service {
        var serviceNumber: String = ""
        var serviceTitle: String = ""
    }
}
