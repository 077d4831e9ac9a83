/*
 * Downloads a file from any full URL as a streamed RxJava Observable of the raw body.
 */
package app.remote.api

import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileDownloadApi {
    /**
     * GET has no path here, so the whole address comes from fileUrl. Streaming leaves the body
     * unbuffered, so the subscriber must read and close it.
     */
    @GET
    @Streaming
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>
}
