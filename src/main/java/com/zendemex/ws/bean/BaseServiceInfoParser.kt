/*
 * Groups service settings: tags, long-service items and service types, each holding its other-mode
 * entries. Every list may be null.
 */
package com.zendemex.ws.bean

class BaseServiceInfoParser {
    var tags: MutableList<TagParser>? = null
    var doctorLongServiceItems: List<DoctorLongServiceItemParser>? = null
    var serviceTypes: List<ServiceTypeParser>? = null

    class ServiceTypeParser {
        var serviceOthers: MutableList<ServiceOtherModeParser>? = null
    }
}
