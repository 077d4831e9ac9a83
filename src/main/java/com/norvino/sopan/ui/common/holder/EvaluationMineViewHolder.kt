/*
 * Shows the user's own evaluation in a list row. The card's item is parsed as a JSON list, and
 * only its first entry is used. That entry drives the rating bar, the content field and the delete
 * and modify buttons. When the list is null or empty, the row is hidden. Each button checks a
 * permission flag on the entry: if blocked, it shows the entry's description as a toast; otherwise
 * it hands the entry to the caller's callback.
 */
package com.norvino.sopan.ui.common.holder

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.MineEvaluationBean
import com.norvino.sopan.widget.MyRatingBar
import com.zendemex.base.BaseApplication
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

import app.util.ClickProxy
import app.util.JsonUtil
import app.common.Logger

class EvaluationMineViewHolder(
    itemView: View,
    val context: Context
) : BaseRecycleViewHolder(itemView, context) {

    private val delView = itemView.findViewById<AppCompatTextView>(R.id.tv_del)!!
    private val modifyView = itemView.findViewById<AppCompatTextView>(R.id.tv_modify)!!
    private val contentView = itemView.findViewById<AppCompatEditText>(R.id.et_content)!!
    private val starView = itemView.findViewById<MyRatingBar>(R.id.rating_bar)!!

    /**
     * pos is captured when the row is bound and passed to del unchanged, so it is the position at
     * bind time, not at click time.
     */
    fun bindData(
        cardBean: CommonCardBean<Any>,
        pos: Int,
        del: (data: MineEvaluationBean, pos: Int) -> Unit,
        modify: (data: MineEvaluationBean) -> Unit
    ) {
        try {
            val type = object : TypeToken<List<MineEvaluationBean>>() {}.type
            val data = cardBean.item
            val list = JsonUtil.fromJson<List<MineEvaluationBean>>(data, type)
            // Returning here skips setting listeners, so a recycled row keeps the click listeners
            // from its previous bind.
            if (list == null || list.isEmpty()) {
                itemView.visibility = View.GONE
                return
            }

            itemView.visibility = View.VISIBLE

            // Scores of zero or below show an empty bar: -2 shows 0 and 4 shows 4. A null score
            // leaves the bar as it was.
            list[0].score?.also {
                if (it <= 0) {
                    starView.setRating(0f)
                } else {
                    starView.setRating(it.toFloat())
                }
            }

            // Skipped content, including the literal text "null", leaves the field's previous text
            // in place.
            list[0].content?.also {
                if (!it.isNullOrEmpty() && it != "null") {
                    contentView.setText(it)
                }
            }

            delView.setOnClickListener(ClickProxy(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // A flag of 0 or null blocks deletion and shows deleteDes. Any other value,
                    // such as 1, calls del.
                    val canDelete = list[0].isCanDelete
                    canDelete?.also {
                        if (it == 0) {
                            UIToast.show(BaseApplication.mContext, list[0].deleteDes)
                        } else {
                            del.invoke(list[0], pos)
                        }
                    }

                    if (canDelete == null) {
                        UIToast.show(BaseApplication.mContext, list[0].deleteDes)
                    }
                }
            }))

            modifyView.setOnClickListener(ClickProxy(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Uses the same gating as delete, with isCanUpdate and updateDes, but modify
                    // receives no position.
                    val canUpdate = list[0].isCanUpdate
                    canUpdate?.also {
                        if (it == 0) {
                            UIToast.show(BaseApplication.mContext, list[0].updateDes)
                        } else {
                            modify.invoke(list[0])
                        }
                    }
                    if (canUpdate == null) {
                        UIToast.show(BaseApplication.mContext, list[0].updateDes)
                    }
                }
            }))
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so whatever was bound before the failure stays
            // set.
            Logger.e("mylog", "card 124 data 解析失败 " + e)
        }

    }

    /**
     * Its two methods take the same arguments as the del and modify callbacks of bindData.
     */
    interface OnSelfEvaluationOperateListener {

        fun onDelete(evaluationBean: MineEvaluationBean, pos: Int)

        fun onModify(evaluationBean: MineEvaluationBean)
    }
}
