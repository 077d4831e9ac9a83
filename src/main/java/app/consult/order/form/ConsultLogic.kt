package app.consult.order.form

import android.content.Context
import app.consult.dialog.CouponDialog
import com.norvino.sopan.bean.CouponBean
import com.norvino.sopan.bean.PayCouponBean

open class ConsultLogic(
        val provider: app.school.view.ViewProvider,
        val context: Context
) {

    // 优惠券
    private var couponDialog: CouponDialog? = null

    /***************************************************************/
    /** 优惠券 */
    /***************************************************************/
    /**
     * 显示优惠券弹框
     * [block] 选中优惠券后的回调
     */
    fun showCouponDialog(
            data: List<CouponBean>?,
            bean: PayCouponBean? = null,
            choosePos: Int = 0,
            block: ((CouponBean, Int) -> Unit)? = null
    ) {
        // A reused dialog gets new data, and its select listener is bound to the block passed
        // on the latest call.
        couponDialog?.let {
            it.setCouponData(data, bean, choosePos)
            it.setSelectListener { selectData, pos -> block?.invoke(selectData, pos) }
            it.showAvailableView()
            it.show()
        } ?: CouponDialog(context).let {
            couponDialog = it
            it.setCouponData(data, bean, choosePos)
            it.setSelectListener { selectData, pos -> block?.invoke(selectData, pos) }
            it.show()
        }

    }


    /**
     * 首页优惠券（弹框）
     */
    fun showHomeCouponDialog(
            data: List<CouponBean>?,
            bean: PayCouponBean? = null,
            choosePos: Int = 0,
            block: ((CouponBean, Int) -> Unit)? = null
    ) {
        // A dialog that is not showing is replaced by one built with the new data and listener; one
        // still showing is given them in place.
        if (couponDialog?.isShowing != true) {
            couponDialog = CouponDialog(context)
            couponDialog!!.setCouponData(data, bean, choosePos)
            couponDialog!!.setSelectListener { selectData, pos -> block?.invoke(selectData, pos) }
            couponDialog!!.show()
        } else {
            couponDialog!!.setCouponData(data, bean, choosePos)
            couponDialog!!.setSelectListener { selectData, pos -> block?.invoke(selectData, pos) }
            couponDialog!!.show()
        }

    }

    open fun dismissDialogs() {
        couponDialog?.let {
            if (it.isShowing) it.dismiss()
            // Dropping the reference makes the next show call build a fresh dialog with its own
            // listener.
            couponDialog = null
        }
    }
}
