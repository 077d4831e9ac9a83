/*
 * Lists the consultants for one page of the consultation screen. The arguments seed the request
 * params, each data request sends a copy of them through ConsultantPageViewModel, and the observer
 * puts the result into the adapter or shows the empty notice. applyFilter, called from
 * CityFilterView, changes the params and reloads while the view exists.
 */
package com.norvino.sopan.ui.home.consultation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.SchemeRouter
import com.norvino.sopan.R
import com.norvino.sopan.bean.ConsultationListBean
import com.norvino.sopan.ui.home.consultation.vm.ConsultantPageViewModel
import com.zendemex.base.BaseFragment
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.AutoClearAnimationFrameLayout

/**
 * The consultants of one specialty (goodAt), narrowed by the page's key/value and by the filters
 * applied from the filter bar.
 */
class ConsultationFragment : BaseFragment() {

    private val params = HashMap<String, String>()
    private lateinit var viewModel: ConsultantPageViewModel
    private val adapter by lazy { ConsultantAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[ConsultantPageViewModel::class.java]
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            val key = args.getString("key")
            val value = args.getString("value")
            // The key/value pair is kept only when both parts are non-empty, while goodAt is kept
            // even if it is empty. For example, key "k" with value "" adds nothing.
            if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) params[key] = value
            args.getString("goodAt")?.let { params["goodAt"] = it }
        }
    }

    override fun initLayout(): Int = R.layout.fragment_base_list

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.recy_list).also {
            it.layoutManager = LinearLayoutManager(mActivity)
            it.adapter = adapter
        }
    }

    override fun initViewModelAction() {
        viewModel.consultantListData.observe(viewLifecycleOwner) {
            // it?.list passes null when the result is null, and hasData then decides between the
            // empty notice and the list.
            adapter.setData(it?.list)
            if (!adapter.hasData()) {
                requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                    .showEmpty("暂时没有数据～", R.drawable.list_not)
            } else {
                requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).hide()
            }
        }
    }

    override fun onRequestData(isInit: Boolean) {
        // A copy is sent, so later applyFilter changes cannot alter a request that is already
        // under way.
        viewModel.getPageConsultantList(HashMap(params))
    }

    /** Merges the filters into the request (an empty value drops its key) and reloads. */
    fun applyFilter(filter: HashMap<String, String>) {
        // For example, params {goodAt=A, city=X} with the filter {city=""} becomes {goodAt=A}, and
        // with {city=Y} it becomes {goodAt=A, city=Y}; keys not in the filter stay.
        filter.forEach { (key, value) -> if (value.isEmpty()) params.remove(key) else params[key] = value }
        // Before the view exists, only params change, and the first onRequestData then uses them.
        if (view != null) onRequestData(false)
    }

    /**
     * An inner class, so rows can reach mActivity. requireContext runs when the lazy adapter is
     * first read in initView, after the fragment is attached.
     */
    private inner class ConsultantAdapter : BaseRecycleAdapter<ConsultationListBean>(requireContext()) {
        override fun getLayoutId(): Int = R.layout.item_chat_talk

        override fun convert(holder: BaseRecycleViewHolder, bean: ConsultationListBean, position: Int) {
            holder.setImageUrl(R.id.iv_head, bean.covers?.firstOrNull()?.image)
            holder.setText(R.id.tv_name, bean.nickName)
            holder.setText(R.id.tv_label, bean.realName)
            holder.setText(R.id.tv_price, "¥${bean.price}")
            holder.itemView.setOnClickListener {
                // A row opens the consultant's page by scheme with its doctorId, the same query
                // parameter that ConsultantHomeActivity reads from originUrl.
                SchemeRouter.getInstance().openScheme(mActivity, "zdhealth://doctor/consult_detail?doctorId=${bean.doctorId}")
            }
        }
    }

    companion object {
        fun newInstance(key: String?, value: String?, goodAt: String?): ConsultationFragment {
            val fragment = ConsultationFragment()
            fragment.arguments = Bundle().apply {
                putString("key", key)
                putString("value", value)
                putString("goodAt", goodAt)
            }
            return fragment
        }
    }
}
