/*
 * Pairs a tag's name with its id.
 */
package com.zendemex.ws.bean

data class TagSortBean(val name: String, val tagId: Int)
