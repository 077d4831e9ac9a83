package unnamed

import android.content.Context
import app.util.TimeUtil
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.OtherTogetherPlatformInfosParser
import com.norvino.sopan.R

/**
 * Binds each platform entry to an item_case_platform row showing its name and the period it
 * covers.
 */
class PlatformsAdapter(val mContext: Context, val mType: String) :
    BaseRecycleAdapter<OtherTogetherPlatformInfosParser>(mContext){


    override fun getLayoutId(): Int {
        return com.norvino.sopan.R.layout.item_case_platform
    }

    /**
     * Both ends of the range go through TimeUtil.formatDateTime with the same code 11, so the start
     * and end always share one format.
     */
    override fun convert(
        holder: BaseRecycleViewHolder,
        bean: OtherTogetherPlatformInfosParser,
        position: Int
    ) {
        holder.setText(R.id.tv_title, bean.name)
        // An end time of 9999999999999 marks an entry that is still ongoing
        holder.setText(com.norvino.sopan.R.id.tv_duration, "${TimeUtil.formatDateTime(bean.start, 11)} - ${if (bean.end == TimeUtil.MAX_MILLIS) "至今" else TimeUtil.formatDateTime(bean.end, 11)}")
    }

    companion object {
        const val OTHER_PLATFORM_LABEL = "添加其他平台"
    }
}
