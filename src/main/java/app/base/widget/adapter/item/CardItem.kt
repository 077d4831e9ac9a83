package app.base.widget.adapter.item

import android.view.View
import android.view.ViewGroup
import app.adapter.AdapterItem
import app.util.JsonUtil
import app.util.SchemeRouter
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.bean.CommonCardItemBean
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

/**
 * A feed card (home feed, video list) made from a server card: it shows the first entry of the
 * card's item list (cover, title, subtitle) and opens its scheme when tapped. from names the page
 * the card is on. Margins are in dp.
 */
abstract class CardItem(card: CommonCardBean<Any>, val from: String) :
    AdapterItem<CommonCardBean<Any>, BaseRecycleViewHolder>(card) {

    private var marginTop = 0f
    private var marginBottom = 0f

    fun getData(): CommonCardBean<Any> = item

    fun setMarginTop(dp: Float) {
        marginTop = dp
    }

    fun setMarginBottom(dp: Float) {
        marginBottom = dp
    }

    override fun getLayoutId(): Int = R.layout.item_card_data

    override fun createViewHolder(itemView: View) = BaseRecycleViewHolder(itemView, itemView.context)

    /** The entry the card shows: the first of its item list. */
    open fun entry(): CommonCardItemBean? {
        val type = object : TypeToken<List<CommonCardItemBean>>() {}.type
        return JsonUtil.fromJson<List<CommonCardItemBean>>(item.item, type)?.firstOrNull()
    }

    override fun bindViewHolder(holder: BaseRecycleViewHolder, position: Int) {
        val density = holder.itemView.resources.displayMetrics.density
        (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = (marginTop * density).toInt()
            it.bottomMargin = (marginBottom * density).toInt()
        }
        val entry = entry()
        holder.setText(R.id.tv_title, entry?.title ?: item.title)
        holder.setText(R.id.tv_sub_title, entry?.subTitle ?: "")
        holder.getView<SimpleDraweeView>(R.id.iv_cover).setImageURI(entry?.cover?.firstOrNull()?.image)
        holder.itemView.setOnClickListener { onClick(holder.itemView, position) }
    }

    /** Opens the entry's scheme (or the card's). */
    open fun onClick(view: View, position: Int) {
        val scheme = entry()?.scheme ?: item.scheme
        if (!scheme.isNullOrEmpty() && scheme != "null") {
            SchemeRouter.getInstance().openScheme(view.context, scheme)
        }
    }
}
