/*
 * Gives card holders shared helpers that fill a container with one clickable button view and build
 * plain clickable text views. The button is chosen from the bean's fields: a cover image first,
 * otherwise a title, and the title "更多" gets its own layout. Each click opens the bean's scheme
 * through the router or, when needLogin is set, the login screen.
 */
package com.norvino.sopan.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.util.SchemeRouter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.ui.login.LoginActivity
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean

open class IRecycleViewHolder(itemView: View, context: Context) : BaseRecycleViewHolder(itemView, context) {

    /**
     * Clears parent first, so a null bean, or one with neither cover nor title, leaves it empty;
     * the cover and title branches exclude each other, so at most one view is added.
     */
    @SuppressLint("SetTextI18n")
    fun createButtonAndAdd(buttonBean: CommonCardBean.ButtonBean?, parent: ViewGroup, needLogin: Boolean = false) {
        parent.removeAllViews()
        if (buttonBean == null) return
        val imageUrl = buttonBean.cover
        if (!imageUrl.isNullOrEmpty() && imageUrl != "null") {
            parent.removeAllViews()
            val sdv = SimpleDraweeView(mContext).apply {
                hierarchy = GenericDraweeHierarchyBuilder(mContext.resources)
                    .setPlaceholderImage(R.drawable.icon_music_more)
                    .build()
                setOnClickListener {
                    val scheme = buttonBean.scheme
                    if (!scheme.isNullOrEmpty() && scheme!="null"){
                        // With needLogin true the scheme only acts as a gate: a valid scheme opens
                        // the login screen and is never routed.
                        if (needLogin){
                            LoginActivity.startWithType(mContext, 0)
                        }else{
                            SchemeRouter.getInstance().openScheme(mContext, scheme)
                        }
                    }
                }
            }
            sdv.setImageURI(imageUrl)
            parent.addView(sdv)
        }
        // Taken only when there is no usable cover; the literal string "null" counts as missing,
        // just like an empty value.
        if (imageUrl.isNullOrEmpty() || imageUrl == "null") {
            val title = buttonBean.title
            if (!title.isNullOrEmpty() && title != "null") {
                parent.removeAllViews()
                // This layout's click listener sits on the inner image with id tv, not on the
                // whole inflated view, and no title text is shown.
                if (title == "更多") {
                    // Inflating with a null root means the layout root's own layout_ attributes
                    // are not applied; addView then gives the view the parent's default layout
                    // params.
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.item_real_button, null)
                        .apply {
                            findViewById<AppCompatImageView>(R.id.tv).setOnClickListener {
                                val scheme = buttonBean.scheme
                                if (!scheme.isNullOrEmpty() && scheme != "null") {
                                    if (needLogin){
                                        LoginActivity.startWithType(mContext, 0)
                                    }else{
                                        SchemeRouter.getInstance().openScheme(mContext, scheme)
                                    }
                                }
                            }
                        }
                        .also {
                            parent.addView(it)
                        }
                } else {
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.item_view_button, null)
                        .apply {
                            val tvView: AppCompatTextView = findViewById(R.id.tv)
                            // Example: title "全部" displays as "全部 >"; in this layout the whole
                            // inflated view takes the click.
                            tvView.text = "$title >"
                            setOnClickListener {
                                val scheme = buttonBean.scheme
                                if (!scheme.isNullOrEmpty() && scheme != "null") {
                                    if (needLogin){
                                        LoginActivity.startWithType(mContext, 0)
                                    }else{
                                        SchemeRouter.getInstance().openScheme(mContext, scheme)
                                    }
                                }
                            }
                        }
                        .also {
                            parent.addView(it)
                        }
                }
            }
        }
    }

    /**
     * Unlike the button helper, this has no login gate; a missing or "null" scheme gives a text
     * view whose clicks do nothing.
     */
    fun createTextView(scheme: String?, content: String): AppCompatTextView {
        val tvView = AppCompatTextView(mContext).apply {
            text = content
            textSize = 14f
            setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.color_black_40, null))
            gravity = Gravity.CENTER
            setOnClickListener {
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    SchemeRouter.getInstance().openScheme(mContext, scheme)
                }
            }
        }
        return tvView
    }
}
