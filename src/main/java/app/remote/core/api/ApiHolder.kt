/*
 * Builds Retrofit service interfaces that share one OkHttp client with fixed timeouts and device
 * headers. Each getter or function calls create, which builds a new Retrofit on the current base
 * URL. Interfaces are therefore rebuilt on every access, and a caller that keeps one keeps the
 * base URL it was built with.
 */
package app.remote.core.api

import app.remote.api.ConsultantApi
import app.remote.api.PayApi
import app.remote.api.GroupApi
import app.remote.api.HomeApi
import app.remote.api.LogApi
import app.remote.api.ScaleApi
import app.remote.api.UserApi
import app.remote.api.VideoApi
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.http.net.ConfigConstant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The Retrofit interfaces of the API server, on the app's base URL (read on each use, so a server
 * switch takes effect at once). Requests carry the same device headers as HttpTool's.
 */
object ApiHolder {

    /**
     * Made lazily on first use and shared by every interface; a connect waits up to 10 s and a
     * read up to 20 s.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val device = DeviceBean.getInstance()
                // The headers are read from DeviceBean on each request, so a changed token goes
                // out with the next call; header() replaces any same-named header the call already
                // set.
                chain.proceed(
                    chain.request().newBuilder()
                        .header("deviceId", device.deviceId.toString())
                        .header("channel", device.channel.toString())
                        .header("token", device.accessToken.toString())
                        .build()
                )
            }
            .build()
    }

    /**
     * The trailing slash is added because Retrofit requires a base URL that ends in '/'. Gson
     * converts the bodies, and the RxJava 3 adapter lets API methods return Rx types.
     */
    private fun <T> create(api: Class<T>): T = Retrofit.Builder()
        .baseUrl(ConfigConstant.baseUrl() + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(api)

    /**
     * This is a getter, not a stored value, so each read of userApi builds a fresh Retrofit and
     * proxy.
     */
    val userApi: UserApi get() = create(UserApi::class.java)

    val logApi: LogApi get() = create(LogApi::class.java)

    val scaleApi: ScaleApi get() = create(ScaleApi::class.java)

    val groupApi: GroupApi get() = create(GroupApi::class.java)

    val homeApi: HomeApi get() = create(HomeApi::class.java)

    /**
     * Works like the properties, only as a function, and each call builds a new instance.
     */
    fun consultantApi(): ConsultantApi = create(ConsultantApi::class.java)

    val payApi: PayApi get() = create(PayApi::class.java)

    fun getVideoApi(): VideoApi = create(VideoApi::class.java)
}
