/*
 * Shows MyFunctionEntity items from a CursorSource as icon tiles. Each tile gets a remote image or
 * a local icon resource, a title, and a count badge that appears only for some titles. Tapping a
 * tile opens the entity's scheme through SchemeRouter. The caller supplies the tile's pixel size
 * as itemSize.
 */
package app.home.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import app.common.core.adapter.CursorSource
import app.common.core.adapter.ViewHolder
import app.util.SchemeRouter
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.MyFunctionEntity

class FunctionAdapter(context: Context, var itemSize:Int) : CursorSource<MyFunctionEntity>(context) {

    override fun getLayoutId(): Int = R.layout.item_funcation_layout
    override fun bindItem(holder: ViewHolder?, entity: MyFunctionEntity?, position: Int) {
        val mImageView = holder?.getView<SimpleDraweeView>(R.id.mImageView)
        // isNullOrEmpty is true for a null entity too, but then let skips the call, so the image
        // is left as the view already had it.
        if (entity?.getRemoteUrl().isNullOrEmpty()) {
            entity?.let {
                val iconRes = it.getIconRes()
                holder?.setImageResource(R.id.mImageView, iconRes)
            }
        } else {
            mImageView?.setImageURI(entity?.getRemoteUrl())
        }
        holder?.setText(R.id.textView, entity?.getTitle())
        // The image is always set to itemSize square in code, whatever the layout file says: for
        // example, itemSize 120 gives a 120 by 120 image.
        val layoutParams = mImageView?.layoutParams
        layoutParams?.width = itemSize
        layoutParams?.height = itemSize
        mImageView?.layoutParams = layoutParams
        val view = holder?.getView<TextView>(R.id.number_span)
        // only coupon entries show their count badge
        val isCoupon = entity?.getTitle()?.contains("优惠券")!!
        // A count of zero or less hides the badge even on a matching title.
        if (isCoupon && entity != null && entity.getNumber() > 0) {
            view?.visibility = View.VISIBLE
            view?.setText(entity.getNumber().toString())
        } else {
            view?.visibility = View.GONE
        }
        holder?.itemView?.setOnClickListener { SchemeRouter.getInstance().openScheme(context, entity?.scheme) }
    }

}
