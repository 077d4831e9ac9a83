/*
 * Requests the province list from the path getPath gives; onRequestResult parses the answer with
 * the shared InternalTask Gson into a ResponseBean that holds a List of ProvinceParser, stored in
 * responseBean.
 */
package com.app.data.task

import base.network.BaseRequestTask
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.zendemex.ws.bean.ProvinceParser
import java.io.Reader

/** The provinces with their cities and districts. */
class ProvinceListTask : BaseRequestTask<List<ProvinceParser>>() {

    override fun onRequestResult(reader: Reader?) {
        responseBean = InternalTask.gson.fromJson(reader, object : TypeToken<ResponseBean<List<ProvinceParser>>>() {}.type)
    }

    override fun getPath(): String = "/zendemex/Consultant/getProvinceList"
}
