/*
 * Gson type token that keeps the full nested response-page-of-albums generic type available at
 * runtime for parsing.
 */
package com.norvino.sopan.ui.home.school

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CmsAlbumBean
import com.zendemex.base.bean.ResponseDataBeanInt

class AlbumListTypeToken : TypeToken<ResponseBean<ResponseDataBeanInt<CmsAlbumBean>>>()
