package app.home.adapter

import android.app.Activity
import com.norvino.sopan.R
import com.norvino.sopan.bean.PaymentEntityListBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 * The pay methods of a checkout; the row marked isDefault "1" shows as picked. A tap on a row
 * goes to the adapter's item click listener.
 */
class PayTypeAdapter(activity: Activity) : BaseRecycleAdapter<PaymentEntityListBean>(activity) {

    override fun getLayoutId(): Int = R.layout.item_pay_type

    override fun convert(holder: BaseRecycleViewHolder, bean: PaymentEntityListBean, position: Int) {
        holder.setText(R.id.tv_name, bean.payName)
        holder.setImageUrl(R.id.iv_icon, bean.icon)
        holder.setSelected(R.id.iv_select, bean.isDefault == "1")
    }
}
