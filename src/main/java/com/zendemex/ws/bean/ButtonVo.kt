/*
 * A button's text and scheme, empty by default; textColor may be null.
 */
package com.zendemex.ws.bean

class ButtonVo {
    var text: String = ""
    var scheme: String = ""
    var textColor: String? = null
}
