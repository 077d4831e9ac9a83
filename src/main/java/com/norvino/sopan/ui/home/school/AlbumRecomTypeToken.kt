/*
 * Gson type token for a ResponseBean wrapping a ResponseDataBean of CmsAlbumBean, used by the
 * paged recommendation request.
 */
package com.norvino.sopan.ui.home.school

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CmsAlbumBean

class AlbumRecomTypeToken:TypeToken<ResponseBean<ResponseDataBean<CmsAlbumBean>>>()
