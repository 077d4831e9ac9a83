/*
 * Switches the current user between the ordinary role (0) and a consultant role (1 or 2). initView
 * reads the stored "roletype" and uses it to pick the button label and background image. Tapping
 * the button posts the target role to "/user/login/changeUserRole". On success the new role is
 * saved, and the screen then either goes back to MainActivity (when leaving a consultant role) or
 * reruns initView to redraw for the new role.
 */
package com.norvino.sopan.ui.me

import android.widget.ImageView
import android.widget.TextView
import app.navigation.NavigationBuilder
import com.zendemex.base.task.CmsAlbumTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.google.gson.reflect.TypeToken
import com.norvino.sopan.R
import com.norvino.sopan.ui.MainActivity
import com.zendemex.base.BaseActivity
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.ImageButton

class ChangeConsultantActivity :BaseActivity() {
    /**
     * Reloaded from UserDefaults every time initView runs, including the rerun after a successful
     * switch.
     */
    private var roleType = 0
    override fun initView() {
        findViewById<ImageButton>(R.id.iv_back).findViewById<ImageView>(com.zendemex.base.R.id.iv_back).setOnClickListener { finish() }
        roleType = UserDefaults.getInstance().getValue("roletype", 0)
        // Roles 1 and 2 count as consultant roles. Any other value, including the default 0 when
        // nothing is stored, is treated as an ordinary user.
        if (roleType== 1||roleType==2){
            findViewById<TextView>(R.id.btn_change_user).text="切换为“普通用户”身份"
            findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.icon_change_sf_user)
        }else{
            findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.icon_change_sf)
            // consultantType 0 labels the button for role 1, and 1 labels it for role 2. Any other
            // value keeps the text already on the button.
            if (CurrentData.consultantType()==0){
                findViewById<TextView>(R.id.btn_change_user).text="切换为“咨询师"
            }else if (CurrentData.consultantType()==1){
                findViewById<TextView>(R.id.btn_change_user).text="切换为“倾听师"
            }
        }


        findViewById<TextView>(R.id.btn_change_user).setOnClickListener {
            getStatusUserId(roleType)
        }

    }

    override fun onRequestData() {}

    override fun initLayout(): Int {
        return R.layout.activity_change_consultant_layout
    }

    private fun getStatusUserId(value:Int){
        // 已是咨询角色(1/2)则切回普通用户(0)，否则切换到对应的咨询角色
        var role=0
        if (value == 1 || value == 2) {
            role=0
        }else{
            if (CurrentData.consultantType()==0){
                role=1
            }else if (CurrentData.consultantType()==1){
                role=2
            }
        }
        val requestTask: InternalTask<Any?> = CmsAlbumTask("/user/login/changeUserRole", object : TypeToken<ResponseBean<Any>>() {}.type)
        requestTask.addParams("roleType",role.toString())
        disposables.add(
            HttpTool.start(
                requestTask, object : Response<Any?> {
                    override fun onSuccess(data: Any?) {
                        // The role is stored only after the server succeeds. onFailure does
                        // nothing, so the stored role and the screen stay unchanged.
                        UserDefaults.getInstance().setValue("roletype",role)
                        if (value == 1 || value == 2) {
                            NavigationBuilder.create().navigate(MainActivity::class.java.name,true,activity)
                        } else {
                            // Rerunning initView rereads "roletype", now 1 or 2, so the label and
                            // image flip to the ordinary-user variant. It also reattaches the
                            // click listeners.
                            initView()
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                    }

                }
            )
        )


    }

}
