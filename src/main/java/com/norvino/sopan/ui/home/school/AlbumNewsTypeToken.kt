/*
 * Gson type token for a ResponseBean whose payload is a list of CmsAlbumBean entries.
 */
package com.norvino.sopan.ui.home.school

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CmsAlbumBean

class AlbumNewsTypeToken:TypeToken<ResponseBean<List<CmsAlbumBean>>>()
