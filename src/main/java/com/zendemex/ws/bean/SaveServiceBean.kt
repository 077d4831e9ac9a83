/*
 * Carries every field of a service being saved, and the last three lists default to null.
 * EditServiceFragment2 sends most of these as form fields, with serviceInfoString going out as
 * "serviceInfo".
 */
package com.zendemex.ws.bean

data class SaveServiceBean(
    val doctorId: String,
    val title: String,
    val description: String,
    val tags: String,
    val type: Int,
    val duration: Long,
    val serviceInfoString: String,
    val longServiceString: String,
    val longServiceId: Long,
    val superposition: Int,
    val province: Int,
    val city: Int,
    val district: Int,
    val address: String,
    val tagList: List<String>? = null,
    val properties: MutableList<ServiceOtherModeParser>? = null,
    val serviceInfo: List<ServiceType1>? = null
)
