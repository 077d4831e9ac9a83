/*
 * One row of the Me tab: a title, an icon resource ID and an action.
 */
package com.zendemex.ws.bean

data class MyFuncationEntity(val title: String, val icon: Int, val action: () -> Unit)
