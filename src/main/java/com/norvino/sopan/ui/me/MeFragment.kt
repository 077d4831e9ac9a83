package com.norvino.sopan.ui.me

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.ui.me.vm.UserCenterViewModel
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData

/**
 * The user app's "mine" tab: the signed-in user's avatar and name, asked again each time the tab
 * is tapped.
 */
class MeFragment : BaseFragment() {

    private lateinit var viewModel: UserCenterViewModel

    override fun initLayout(): Int = R.layout.fragment_me

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(UserCenterViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun initViewModelAction() {
        viewModel.memberBean.observe(this) { member ->
            if (member != null) {
                requireView().findViewById<TextView>(R.id.tv_me_name).text = member.nickName
                requireView().findViewById<SimpleDraweeView>(R.id.iv_me_avatar).setImageURI(member.avatar?.s)
            }
        }
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_me_name).text =
            CurrentData.user().memberBean?.nickName
    }

    override fun onRequestData(isInit: Boolean) {
        doOnTabClick()
    }

    fun doOnTabClick() {
        if (CurrentData.user().isLogin()) {
            viewModel.getUserInfo()
        }
    }
}
