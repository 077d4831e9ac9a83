package com.norvino.sopan.ui.base

import android.content.Intent
import android.net.Uri
import app.common.core.dialog.ConfirmDialog
import app.util.SchemeRouter
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.base.IActivity
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.task.CmsAlbumTask

/**
 * The tab screens of both apps: they show the count of new messages on the messages tab
 * (setPoint) and offer an upgrade that the remote config asks for.
 */
abstract class BaseMainActivity : IActivity() {

    override fun onRequestData() {
    }

    /** Shows num on the messages tab: type 0 sets it, 1 adds it, 2 takes it away. */
    open fun setPoint(num: Int, type: Int, refresh: Boolean) {
    }

    fun queryNewMessages() {
        if (!CurrentData.getInstance().isLogin()) {
            return
        }
        val task = CmsAlbumTask<SimpleDataBean>("/im/user/queryNewMessage",
            object : TypeToken<ResponseBean<SimpleDataBean>>() {}.type)
        task.addParams("roleType", UserDefaults.getInstance().getValue("roletype", 0).toString())
        requestBinder.add(HttpTool.start(task, object : Response<SimpleDataBean> {
            override fun onSuccess(data: SimpleDataBean) {
                setPoint(data.newMessageNum, 0, false)
            }
        }))
    }

    /** Stand-in for the install-attribution SDK, which is not part of this build. */
    fun fetchInstallParams() {
    }

    /** Stand-in for the push platform's registration, which is not part of this build. */
    fun buildPlatformInfo() {
    }

    /** Offers the upgrade that query (version, url) describes; confirm opens its url. */
    fun doAnalysisUtil(query: String?) {
        val url = SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl("zdhealth://upgrade?$query"))["url"]
        val dialog = ConfirmDialog(this, "发现新版本，请升级", "稍后", "升级", 16f)
        dialog.setOnConfirmListener {
            if (!url.isNullOrEmpty()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        dialog.show()
    }
}
