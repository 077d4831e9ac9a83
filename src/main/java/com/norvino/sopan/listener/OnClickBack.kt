package com.norvino.sopan.listener

/** A tap a widget hands back to its page; type says which part was tapped. */
interface OnClickBack {
    fun onClickBack(type: Int)
}
