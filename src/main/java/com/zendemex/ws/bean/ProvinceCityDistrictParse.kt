/*
 * Names one place with its optional province, city and district ids and a level.
 */
package com.zendemex.ws.bean

data class ProvinceCityDistrictParse(
    val name: String,
    val provinceId: Int?,
    val cityId: Int?,
    val districtId: Int?,
    val level: Int
)
