/*
 * Binds each teacher's avatar image, author name and label into a row; the rows have no click
 * handling.
 */
package com.norvino.sopan.adapter

import android.content.Context
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.SchoolDetailBean
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder

/**
 * The teachers of an album: avatar, name and label.
 */
class SchoolHomeTeacherAdapter(mContext: Context) : BaseRecycleAdapter<SchoolDetailBean.TeacherBean>(mContext) {

    override fun getLayoutId(): Int = R.layout.item_school_teacher

    override fun convert(holder: BaseRecycleViewHolder, bean: SchoolDetailBean.TeacherBean, position: Int) {
        // A teacher with no avatar object passes a null URI.
        holder.getView<SimpleDraweeView>(R.id.iv_teacher_avatar).setImageURI(bean.avatar?.image)
        holder.setText(R.id.tv_teacher_name, bean.authorName)
        holder.setText(R.id.tv_teacher_label, bean.label)
    }
}
