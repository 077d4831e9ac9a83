/*
 * Builds the tab from the local sign-in state and from UserCenterViewModel. CurrentData fills the
 * name at once and decides whether doOnTabClick asks the view model for fresh data or blanks the
 * page. Four observers write each answer into the views. initView builds the function grid and a
 * fixed list of account rows. Most row actions and the header taps go through open and so through
 * checkLogin(0).
 */
package com.norvino.sopan.ui.me

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.adapter.FunctionAdapter
import app.navigation.NavigationBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.norvino.sopan.R
import com.norvino.sopan.ui.login.BindPhoneActivity
import com.norvino.sopan.ui.me.vm.UserCenterViewModel
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.dialog.ShareDialog
import com.zendemex.ws.adapter.MeFuncationAdapter
import com.zendemex.ws.bean.MyFuncationEntity

/**
 * The user app's "mine" tab: the signed-in user's avatar, name and counts, the function entries
 * the server sends (each opens its scheme) and the account rows, asked again each time the tab is
 * tapped or shown again.
 */
class MeFragment : BaseFragment() {

    /**
     * Set in onCreate, before anything in this class reads it; reading a lateinit field earlier
     * throws.
     */
    private lateinit var viewModel: UserCenterViewModel
    /**
     * Built in initView and replaced by an empty one in doOnTabClick when signed out; the
     * functions observer writes to whichever adapter is current.
     */
    private lateinit var functionAdapter: FunctionAdapter
    /**
     * Outlives the view, so initView clears it before adding the eight rows; the row click handler
     * looks actions up here by position.
     */
    private val rows = arrayListOf<MyFuncationEntity>()

    override fun initLayout(): Int = R.layout.fragment_me

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(UserCenterViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun initViewModelAction() {
        // Each observer takes the fragment as lifecycle owner and skips null values, so a null
        // answer leaves whatever the views already show.
        viewModel.memberBean.observe(this) { member ->
            if (member != null) {
                requireView().findViewById<TextView>(R.id.tv_me_name).text = member.nickName
                requireView().findViewById<SimpleDraweeView>(R.id.iv_me_avatar).setImageURI(member.avatar?.s)
            }
        }
        viewModel.settingNumberBean.observe(this) { number ->
            if (number != null) {
                requireView().findViewById<TextView>(R.id.tv_follow_num).text = number.followNum.toString()
                requireView().findViewById<TextView>(R.id.tv_moment_num).text = number.momentNum.toString()
                requireView().findViewById<TextView>(R.id.tv_course_num).text = number.courseNum.toString()
            }
        }
        viewModel.userFunctionBean.observe(this) { functions ->
            if (functions != null) {
                functionAdapter.setData(true, functions.list)
            }
        }
        viewModel.universityFeedNormalBean.observe(this) { share ->
            if (share != null) {
                // A non-null share answer opens the bottom share dialog on the activity right
                // away.
                ShareDialog(requireActivity(), requireActivity(), R.style.DialogBottom, share.shareInfo, "2", "分享", "", share.title).show()
            }
        }
    }

    override fun initView(view: View) {
        // Shown before the server answers: the cached nickname, or the login prompt when there is
        // no member.
        view.findViewById<TextView>(R.id.tv_me_name).text =
            CurrentData.user().memberBean?.nickName ?: "点击登录"
        // 32 dp converted to pixels for this screen's density; the same value is used when the
        // adapter is rebuilt in doOnTabClick.
        functionAdapter = FunctionAdapter(requireContext(), UIUtils.dp2px(requireContext(), 32))
        view.findViewById<RecyclerView>(R.id.rv_me_function).apply {
            // Four entries per row: for example six functions fill one row of four and a second
            // row of two.
            layoutManager = GridLayoutManager(context, 4)
            adapter = functionAdapter
        }
        rows.clear()
        rows.add(MyFuncationEntity("修改密码", R.drawable.icon_function_default) { open(PwActivity::class.java) })
        // This row calls NavigationBuilder directly with type 1, so unlike the rows using open it
        // skips the login check.
        rows.add(MyFuncationEntity("绑定新手机", R.drawable.icon_function_default) {
            NavigationBuilder.create().withParam("type", 1).navigate(BindPhoneActivity::class.java.name, false, activity)
        })
        rows.add(MyFuncationEntity("意见反馈", R.drawable.icon_function_default) { open(FeedBackActivity::class.java) })
        rows.add(MyFuncationEntity("在线客服", R.drawable.icon_function_default) { open(CustomerActivity::class.java) })
        rows.add(MyFuncationEntity("联系我们", R.drawable.icon_function_default) { open(ContactUsActivity::class.java) })
        rows.add(MyFuncationEntity("咨询师签到", R.drawable.icon_scan_black) { open(CounselorCheckInActivity::class.java) })
        rows.add(MyFuncationEntity("切换身份", R.drawable.icon_change_user) { open(ChangeConsultantActivity::class.java) })
        rows.add(MyFuncationEntity("分享", R.drawable.icon_share) { viewModel.shareApp() })
        val rowAdapter = MeFuncationAdapter(requireContext())
        rowAdapter.setData(rows)
        rowAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(i: Int, v: View?, position: Int) {
                // position is the index in rows, so the order of the adds above is the order on
                // screen; for example position 7 runs the share action.
                rows[position].action()
            }
        })
        view.findViewById<RecyclerView>(R.id.rv_me_rows).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rowAdapter
        }
    }

    override fun onSetListener(v: View) {
        v.findViewById<View>(R.id.iv_me_avatar).setOnClickListener { open(EditUserInfoActivity::class.java) }
        v.findViewById<View>(R.id.tv_me_name).setOnClickListener { open(EditUserInfoActivity::class.java) }
        v.findViewById<View>(R.id.ll_me_follow).setOnClickListener { open(FollowActivity::class.java) }
        v.findViewById<View>(R.id.ll_me_moment).setOnClickListener { open(MyDynamicActivity::class.java) }
        v.findViewById<View>(R.id.ll_me_course).setOnClickListener { open(MySchoolActivity::class.java) }
    }

    /** Signed out, asks for login instead. */
    private fun open(page: Class<*>) {
        if (checkLogin(0)) {
            NavigationBuilder.create().navigate(page.name, false, activity)
        }
    }

    override fun onResume() {
        super.onResume()
        doOnTabClick()
    }

    override fun onRequestData(isInit: Boolean) {
    }

    fun doOnTabClick() {
        if (CurrentData.user().isLogin()) {
            // Three separate requests; each answer reaches the views through its own observer in
            // initViewModelAction.
            viewModel.getUserInfo()
            viewModel.getUserRelatedNum()
            viewModel.getUserFunction()
        } else {
            // view is null when the fragment has no view, and then nothing is cleared.
            view?.let { v ->
                v.findViewById<TextView>(R.id.tv_me_name).text = "点击登录"
                // The cast picks the String overload of setImageURI, which a bare null could not
                // choose between.
                v.findViewById<SimpleDraweeView>(R.id.iv_me_avatar).setImageURI(null as String?)
                v.findViewById<TextView>(R.id.tv_follow_num).text = ""
                v.findViewById<TextView>(R.id.tv_moment_num).text = ""
                v.findViewById<TextView>(R.id.tv_course_num).text = ""
                // A fresh adapter with no data replaces the old one, which empties the function
                // grid left from a signed-in session.
                functionAdapter = FunctionAdapter(requireContext(), UIUtils.dp2px(requireContext(), 32))
                v.findViewById<RecyclerView>(R.id.rv_me_function).adapter = functionAdapter
            }
        }
    }
}
