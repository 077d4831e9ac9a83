package app.remote.api

import h.a.a.c.g0
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileDownloadApi {
    @GET
    @Streaming
    fun downloadFile(@Url fileUrl: String): g0<ResponseBody>
}
