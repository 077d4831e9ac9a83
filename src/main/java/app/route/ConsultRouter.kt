/*
 * Builds one scheme string from a base deep link plus optional params and hands it to
 * SchemeRouter. If the URL is null or empty, or the context is null, open returns without routing.
 */
package app.route

import android.content.Context
import app.util.SchemeRouter

/**
 * 咨询路由
 */
object ConsultRouter {

        /**
         * 咨询首页地址
         */
        const val homeUrlType1 =
            "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=1"

        const val homeUrlType2 =
            "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=2"

        @JvmField
        val instance: ConsultRouter = this

    /**
     * 负责业务的跳转
     */
    fun open(context: Context?, url: String?, params: Map<String, Any>? = null) {
        if (url.isNullOrEmpty()) return
        if (context == null) return
        val urlBuilder = StringBuilder(url)
        // 拼接参数
        if (params != null && params.isNotEmpty()) {
            for (entry in params.entries) {
                // Each pair is joined with "&", so the base URL must already carry a query; for
                // example, homeUrlType1 with from=2 ends in "...&type=1&from=2".
                urlBuilder.append("&").append(entry.key).append("=").append(entry.value)
            }
        }
        SchemeRouter.getInstance().openScheme(context, urlBuilder.toString())
    }

}
