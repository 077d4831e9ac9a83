package com.zendemex.ws.bean

class TagParser {
    var tagId: Int = 0
    var name: String = ""
    var isSelect: Boolean = false
    var doctorTagTreeList: MutableList<TagParser>? = null
}
