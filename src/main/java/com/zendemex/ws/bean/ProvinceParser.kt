/*
 * A three-level place tree: a province holds its cities and each city holds its districts, with
 * lists starting empty and ids at 0.
 */
package com.zendemex.ws.bean

class ProvinceParser {
    var provinceId: Int = 0
    var name: String = ""
    var cityList: List<City> = emptyList()

    class City {
        var cityId: Int = 0
        var name: String = ""
        var districtList: List<District> = emptyList()
    }

    class District {
        var districtId: Int = 0
        var name: String = ""
    }
}
