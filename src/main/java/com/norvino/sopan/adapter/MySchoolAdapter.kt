/*
 * Lists MyClassBean courses with an optional footer row. getItemViewType marks the last position
 * as type 0 when hasFooter() is true, and getLayoutId maps type 0 to item_footer and any other
 * type to item_my_school. convertFooter binds nothing. Normal rows show the cover, title, lesson
 * count and a viewing-progress line built by getSeeNum. Tapping a row passes the bean's scheme to
 * the registered OnSchoolItemClickListener.
 */
package com.norvino.sopan.adapter

import android.content.Context
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixrorel.basic.utils.TimeUtils
import com.norvino.sopan.bean.CoversBean
import com.norvino.sopan.bean.MyClassBean
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.health.health_ui.R

class MySchoolAdapter (mContext:Context) : BaseViewTypeRecycleAdapter<MyClassBean>(mContext) {

    private var mOnSchoolItemClickListener : OnSchoolItemClickListener? = null

    override fun getLayoutId(viewType: Int): Int {
        // view type 0 is the footer
        return if (viewType == 0) {
            com.norvino.sopan.R.layout.item_footer
        }else{
            com.norvino.sopan.R.layout.item_my_school
        }
    }

    override fun getItemViewType(position: Int): Int {
        // itemCount includes the footer, so the footer is the row at itemCount - 1.
        return if (hasFooter() && position == itemCount - 1) {
            0
        } else {
            // Only 0 is checked in getLayoutId, so any other value selects the normal item layout.
            17
        }
    }

    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {

    }

    override fun convertNormal(holder: BaseRecycleViewHolder, bean: MyClassBean, position: Int) {
        val rootView = holder.getView<ConstraintLayout>(R.id.ll_root)

        // Only the first cover's image is shown; with no covers the image is cleared, so a
        // recycled row never keeps an earlier picture.
        if (bean.covers != null && bean.covers!!.isNotEmpty()){
            val coverBean = bean.covers!![0] as CoversBean
            holder.setImageUrl(com.norvino.sopan.R.id.iv_evaluation_sort1, coverBean.image)
        }else{
            holder.getView<ImageView>(com.norvino.sopan.R.id.iv_evaluation_sort1).setImageDrawable(null)
        }

        holder.setText(com.norvino.sopan.R.id.tv_title, bean.title)

        // When classesNum is null, tv_count is not written and keeps whatever it already shows.
        if (bean.classesNum != null){
            holder.setText(R.id.tv_count, "共${bean.classesNum}节")
        }

        val str =  getSeeNum(bean.position, bean.classesRecord)
        if (!str.isNullOrEmpty() && "null" != str){
            holder.setText(com.norvino.sopan.R.id.tv_see, str)
        }

        if (str.isNullOrEmpty() || "null" == str){
            holder.setText(com.norvino.sopan.R.id.tv_see, "未观看")
        }

        rootView.setOnClickListener{
            // Clicks are ignored when scheme is empty or the literal string "null".
            if (!bean.scheme.isNullOrEmpty() && "null" != bean.scheme){
                mOnSchoolItemClickListener?.onSchoolItemClick(bean.scheme!!)
            }
        }
    }

    /**
     * Builds the progress label; a "null" string counts as missing, and position must parse as an
     * Int. Example: classesRecord 3 with position "95" gives "上次播放到 第3节 " followed by
     * timeChange(95); classesRecord 0 gives "尚未观看" whatever the position; a null classesRecord
     * with no position gives "尚未观看".
     */
    private fun getSeeNum (position: String?, classesRecord: Int?):String{
        val sb = StringBuilder("")

        if (classesRecord != null){
            if (classesRecord == 0){
                sb.append("尚未观看")
            }else{
                sb.append("上次播放到 第${classesRecord}节 ")
                if (!position.isNullOrEmpty() && "null" != position){
                    sb.append(TimeUtils.timeChange(position.toInt()))
                }
            }
        }else{
            if (!position.isNullOrEmpty() && "null" != position){
                sb.append("上次播放到 ").append(TimeUtils.timeChange(position.toInt()))
            }
            if (position.isNullOrEmpty() || "null" == position){
                sb.append("尚未观看")
            }
        }

        return sb.toString()
    }

    fun setOnSchoolItemClickListener(listener : OnSchoolItemClickListener){
        mOnSchoolItemClickListener = listener
    }

    interface OnSchoolItemClickListener{
        fun onSchoolItemClick(scheme:String)
    }
}
