/*
 * Shows one tab of consultant cards. onCreate turns the fragment arguments into a request
 * parameter map. onRequestData sends a copy of that map through the ConsultantPageViewModel. The
 * observer puts the returned card list into the adapter and switches the empty-state overlay on or
 * off. The params map is filled once in onCreate and only read afterwards.
 */
package com.norvino.sopan.ui.home.consultation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.sopan.R
import com.norvino.sopan.ui.common.adapter.ICommonAdapter
import com.norvino.sopan.ui.home.consultation.vm.ConsultantPageViewModel
import com.zendemex.base.BaseFragment
import com.zendemex.base.view.AutoClearAnimationFrameLayout

/**
 * One tab of the consult home: the consultant cards of the tab's key/value.
 */
class HomeConsultantListFragment : BaseFragment() {

    /**
     * Holds at most the tab's key/value pair plus containerId; it stays empty when the arguments
     * carry none of them.
     */
    private val params = HashMap<String, String>()
    private lateinit var viewModel: ConsultantPageViewModel
    private val adapter by lazy { ICommonAdapter(requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[ConsultantPageViewModel::class.java]
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            val key = args.getString("key")
            val value = args.getString("value")
            // The filter pair is kept only when both parts are non-empty; key "type" with a null
            // value adds nothing.
            if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) params[key] = value
            // An empty containerId is dropped, so the request then has no containerId entry.
            args.getString("containerId")?.takeIf { it.isNotEmpty() }?.let { params["containerId"] = it }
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
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed while
        // the fragment lives on.
        viewModel.homeConsultantListData.observe(viewLifecycleOwner) {
            val cards = it?.list
            // A null response or a null list clears the adapter through an empty list.
            adapter.setData(cards ?: emptyList())
            val state = requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            // Null and empty lists both show the empty state; any card hides it.
            if (cards.isNullOrEmpty()) state.showEmpty("暂时没有数据～", R.drawable.list_not) else state.hide()
        }
    }

    override fun onRequestData(isInit: Boolean) {
        // Each request gets a fresh HashMap copy, so changes made to the map on the request side
        // never reach params.
        viewModel.getHomePageConsultantList(HashMap(params))
    }

    companion object {
        /**
         * key and value may be null; onCreate then drops the pair.
         */
        fun newInstance(key: String?, value: String?, containerId: String): HomeConsultantListFragment {
            val fragment = HomeConsultantListFragment()
            fragment.arguments = Bundle().apply {
                putString("key", key)
                putString("value", value)
                putString("containerId", containerId)
            }
            return fragment
        }
    }
}
