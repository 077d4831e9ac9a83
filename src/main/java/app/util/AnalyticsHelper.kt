/*
 * Sends custom analytics events through MobclickAgent and pulls tracking values out of route URLs.
 * reportEventMap drops null keys and values, then hands the rest to trackEvent. trackEvent stamps
 * user, time and device fields onto the map, logs every entry and then reports the event. The URL
 * helpers parse through SchemeRouter and read the path, and for two doctor pages they also read a
 * doctorId query value.
 */
package app.util

import android.content.Context
import app.common.Logger
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.log.Log
import com.umeng.analytics.MobclickAgent
import com.zendemex.base.BaseApplication
import com.zendemex.base.dao.CurrentData
import org.json.JSONObject
import java.net.URL

object AnalyticsHelper {

    /**
     * 友盟底层自定义事件上报
     */
    fun trackEvent(context: Context?, id: String, map: MutableMap<String,Any>) {
        // 前置参数
        map["user_id"] = CurrentData.getInstance().userId
        // This writes into the caller's map, so any same-named keys the caller set are
        // overwritten; the time uses formatToday pattern 6, yyyy.MM.dd HH:mm:ss.
        map["create_time"] = TimeUtil.formatToday(6)
        map["device_id"] = DeviceBean.getInstance().deviceId
        
        for (mutableEntry in map) {
            Log.d("MobclickAgent", "key is ${mutableEntry.key} ---  value is ${mutableEntry.value}")
        }

        // 上报
        Logger.e("MobclickAgent", "event key is $id")
        MobclickAgent.onEventObject(context, id, map)
    }

    /**
     * 友盟自定义事件上报（应用上下文）；空值不上报
     */
    fun reportEventMap(id: String, map: Map<out String?, Any?>) {
        val event = HashMap<String, Any>()
        for ((key, value) in map) {
            // A fresh HashMap of non-null entries is built because trackEvent takes
            // MutableMap<String, Any>.
            if (key != null && value != null) {
                event[key] = value
            }
        }
        trackEvent(BaseApplication.mContext, id, event)
    }

    /**
     * 获取链接中的path
     */
    fun getUrlPath(url: String): String {
        val mUrl: URL = SchemeRouter.getInstance().parseUrl(url)
        return mUrl.path
    }

    /**
     * 读取url中埋点需要的数据
     */
    fun getDoctorIdFromUrl(url: String): String {
        // Empty input returns "" before any parsing; paths other than the two below also return
        // "".
        if (url.isEmpty()) {
            return ""
        }
        var doctorId = ""
        val mUrl: URL = SchemeRouter.getInstance().parseUrl(url)
        when (mUrl.path) {
            "/doctor/consult_detail", "/doctor/listen_detail" ->
                doctorId = SchemeRouter.getInstance().getQueryParam(mUrl, "doctorId")
        }
        return doctorId
    }

    /**
     * 将事件参数转为JSON对象
     */
    fun buildEventJson(eventName: String, map: MutableMap<String, Any>) {
        try {
            val jsonObject = JSONObject()
            for (entry in map) {
                jsonObject.put(entry.key, entry.value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
