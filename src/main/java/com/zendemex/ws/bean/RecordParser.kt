/*
 * One case record: an optional name and its list of image strings.
 */
package com.zendemex.ws.bean

data class RecordParser(val name: String?, val images: List<String>)
