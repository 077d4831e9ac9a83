/*
 * One extra setting of a service; the editor saves only those whose status is 1.
 */
package com.zendemex.ws.bean

class ServiceOtherModeParser {
    var serviceId: Long = 0
    var title: String = ""
    var desc: String = ""
    var status: Int = 0
}
