/*
 * Builds the school page's dynamic views for a screen that supplies a Context and an
 * ActivityProvider. One method attaches a new navigator to a MagicIndicator and reloads its
 * adapter's titles. Another fills a LinearLayout with full-width images, one per URL. Another
 * rebuilds a catalog container with one SubjectFirstView per content item and returns those views.
 * The last loads a blurred background and a cover from the first cover entry. The list methods
 * remove old children before adding new ones, so repeated calls replace content, except that empty
 * catalog data leaves the old views in place.
 */
package app.school.view

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import app.home.adapter.ClassIndicatorAdapter
import app.util.ImageLoader
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.bean.CmsContentVoBean
import com.norvino.sopan.bean.CoversBean
import com.norvino.sopan.widget.SubjectFirstView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

open class ISchoolLogic(val provider: ActivityProvider, val context: Context) {

    /**
     * A new CommonNavigator is created and attached on every call, and the adapter's paddings are
     * set inside the same apply block.
     */
    fun setIndicator(adapter: ClassIndicatorAdapter, data: List<String>, indicatorView: MagicIndicator) {

        val navigator = CommonNavigator(context).apply {

            this.setAdapter(adapter);

            adapter.leftPadding = 36;

            adapter.rightPadding = 12;

            setAdjustMode(true)

        }

        indicatorView.navigator = navigator;

        // Old titles are cleared before the new list is set, and notifyDataSetChanged makes the
        // navigator redraw its tabs.
        adapter.clearData();

        adapter.setTitles(data);

        adapter.notifyDataSetChanged();

    }

    /**
     * Images are added in list order, so an empty list leaves the container empty.
     */
    fun setImage(images: List<String>, containerView: LinearLayout) {

        Log.d("mylog", "setImage---------------");

        containerView.removeAllViews();

        for (s in images) {

            val imageView = SimpleDraweeView(context)

            imageView.apply {

                // A freshly built view has no layout params, so this falls back to match-parent
                // width and wrap-content height; the next two lines force the same values when
                // params already exist.
                val lp = layoutParams ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                layoutParams = lp;

            }

            // The same default drawable serves as both placeholder and error image.
            ImageLoader.load(

                context,

                imageView,

                s,

                placeholderId = R.drawable.iv_default_big,

                errorId = R.drawable.iv_default_big

            )

            containerView.addView(imageView)

        }

    }

    /**
     * Returns the created views in data order so the caller can keep references to them.
     */
    fun addSchoolCatalog(

        albumType: Int,
        pay: Boolean,

        currentFree: Boolean,
        payType: Int,

        contentId: String?,

        catalogContainerView: ViewGroup,

        data: List<CmsContentVoBean>?,

        parentAction: (CmsContentVoBean) -> Unit,

        childAction: (CmsContentVoBean) -> Unit

    ): List<SubjectFirstView> {


        Log.d("mylog", "addSchoolCatalog--------------------");

        val list = ArrayList<SubjectFirstView>()

        // With null or empty data this returns before removeAllViews, so the container keeps
        // whatever it showed before.
        if (data.isNullOrEmpty()) return list

        catalogContainerView.removeAllViews()

        for (cmsBean: CmsContentVoBean in data) {

            val subjectFirstView = SubjectFirstView(

                this.context).setData(cmsBean, albumType)

                .setIsPay(pay)

                .setCurrentFree(currentFree)

                .setPayType(payType)

            // albumType 1 takes the duration of the first video, any other type the first audio's
            val secondVideoTimes = if (albumType == 1) {

                // A null or empty videos or info list gives a null duration.
                cmsBean.videos?.firstOrNull()?.info?.firstOrNull()?.duration

            } else {

                cmsBean.audios?.firstOrNull()?.info?.firstOrNull()?.duration

            }

            subjectFirstView.setTime(secondVideoTimes)

                .setTitle(cmsBean.title)

                .setAction { action -> parentAction(action) }

                .setChildAction { action -> childAction(action)}

                .addChildView(cmsBean.cmsContentVoList)

            // The literal text "null" is treated like a missing id, so only a real content id
            // highlights a title.
            if (!contentId.isNullOrEmpty() && contentId != "null") {

                subjectFirstView.lightTitle(contentId)

            }

            list.add(subjectFirstView)

            catalogContainerView.addView(subjectFirstView)

        }

        return list

    }





    /**
     * Only the first entry of the list is used, and nothing changes unless its image is a
     * non-empty URL other than "null".
     */
    fun dealAudioCover(list: List<CoversBean>?) {


        if (!list.isNullOrEmpty()) {

            val ivBg = provider.findViewById<SimpleDraweeView>(R.id.iv_course_bg)

            val ivCover = provider.findViewById<SimpleDraweeView>(R.id.iv_course_cover)

            val coverUrl = list[0].image

            if (!coverUrl.isNullOrEmpty() && coverUrl != "null") {

                // The background view gets a blurred copy of the cover with blur argument 15,
                // while the cover view gets a controller built with 140 by 140.
                ImageLoader.loadBlur(ivBg, coverUrl, 15, this.context)

                ivCover.controller = ImageLoader.buildController(

                    context,

                    coverUrl,

                    140,

                    140,

                    false

                )

            }

        }

    }

}
