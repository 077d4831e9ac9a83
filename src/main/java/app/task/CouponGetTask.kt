/*
 * Requests the available coupons with businessId and productId added as params at construction.
 * onRequestResult then has Gson parse the reply into responseBean as a list of CouponBean.
 */
package app.task

import base.network.BaseRequestTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.CouponBean
import java.io.Reader
import java.lang.reflect.Type

/**
 * 获取可用优惠券
 */
class CouponGetTask(businessId: String, productId: String?) : BaseRequestTask<List<CouponBean>>() {

    init {
        addParams("businessId", businessId)
        addParams("productId", productId)
    }


    public override fun onRequestResult(reader: Reader?) {
        // The anonymous TypeToken subclass keeps the generic list element type that Gson needs at
        // runtime.
        val type: Type = object : TypeToken<ResponseBean<List<CouponBean>>>() {}.getType()
        responseBean = GsonUtil.createGson().fromJson(reader, type)
    }


    override fun getPath(): String {
        return "/coupon/getAvailableCoupons"
    }
}
