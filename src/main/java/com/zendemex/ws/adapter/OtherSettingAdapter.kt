/*
 * Binds each ServiceOtherModeParser to a checkbox row and writes the user's taps back into that
 * bean's status, as 1 for checked and 0 for unchecked. The type given to the constructor decides
 * whether rows show desc or title. getSelectString and getSelectServiceId later read those status
 * flags from data.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.widget.CheckBox

import com.norvino.sopan.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.ServiceOtherModeParser

/** 服务列表适配器 */
class OtherSettingAdapter(val mContext: Context, val type: String) :
    BaseRecycleAdapter<ServiceOtherModeParser>(mContext) {

    companion object {
        const val OTHER_SETTING_TITLE = "其他设置"
        const val SERVICE_SELECT_TITLE = "选择服务"
        const val REJECT_REASON_TITLE = "拒绝理由"
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ServiceOtherModeParser, position: Int) {
        val checkBox = holder.getView(R.id.cb_item_other_setting) as CheckBox

        when (type) {
            OTHER_SETTING_TITLE -> {
                checkBox.text = bean.desc
            }

            REJECT_REASON_TITLE -> {
                checkBox.text = bean.desc
            }

            SERVICE_SELECT_TITLE -> {
                checkBox.text = bean.title
            }
        }

        // The listener is cleared first because a recycled checkbox still holds the previous
        // bean's listener. Setting isChecked with that listener in place would write this row's
        // state into the wrong bean.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = bean.status == 1

        // The bean is mutated in place, so the selection survives scrolling and is what the two
        // getters below read.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                bean.status = 1
            } else {
                bean.status = 0
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_other_setting
    }

    /***
     * 选中项按类型取描述或标题，用逗号拼接
     */
    fun getSelectString(): String {
        val list: ArrayList<String> = ArrayList()
        // For example, with statuses 1, 0, 1 and descs A, B, C under OTHER_SETTING_TITLE, the
        // result is "A,C". A type matching none of the constants collects nothing, and no
        // selection gives "".
        data.forEach {
            if (it.status == 1) {
                when (type) {
                    OTHER_SETTING_TITLE -> {
                        list.add(it.desc)
                    }

                    REJECT_REASON_TITLE -> {
                        list.add(it.desc)
                    }

                    SERVICE_SELECT_TITLE -> {
                        list.add(it.title)
                    }
                }
            }
        }
        return list.joinToString(",")
    }

    /***
     * 选中项的服务id，用逗号拼接
     */
    fun getSelectServiceId(): String {
        val list: ArrayList<Long> = ArrayList()
        // Ids are gathered regardless of type; with selected serviceIds 3 and 7 the result is
        // "3,7".
        data.forEach {
            if (it.status == 1) {
                list.add(it.serviceId)
            }
        }
        return list.joinToString(",")
    }

}
