/*
 * Gson type token for the talker list response: a ResponseBean wrapping a ResponseDataBean of
 * ChatTalkListBean rows.
 */
package com.norvino.sopan.ui.home.chattalk

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.ChatTalkListBean

class  ChatTalkListType : TypeToken<ResponseBean<ResponseDataBean<ChatTalkListBean>>>()
