/*
 * A fragment shows card items in a vertical RecyclerView and appends each loaded batch to it.
 * During configuration it registers the generic page response type and creates an adapter bound to
 * the fragment's shared data list. Each successful load is transformed and filtered, then added to
 * that list and passed to the adapter. newInstance packs the path and origin URL into the
 * fragment's arguments.
 */
package com.norvino.sopan.ui.course

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.norvino.sopan.R
import com.norvino.sopan.base.ICommonCardFragment
import com.norvino.sopan.ui.common.adapter.ICommonAdapter
import com.norvino.sopan.ui.course.vm.CourseListViewModel
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo

class CourseListFragment : ICommonCardFragment<CourseListViewModel<CommonCardBean<Any>>, CommonCardBean<Any>>() {
    override fun initConfig() {
        super.initConfig()
        setPageType(CardPageTypeToken().type)
        setAdapterInstance(ICommonAdapter(requireContext()))
        // The `!!` requires that setAdapterInstance has already run just above.
        getAdapter()!!.setData(getDataList())
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, info: CommonHeadInfo?) {
        super.onLoadDataSuccess(data, info)
        // Only the new filtered batch goes to the adapter, while the shared list keeps growing:
        // pages of 10 and 10 leave 20 in the list.
        val list = filterData(transformData(data))
        getDataList().addAll(list)
        getAdapter()?.setData(getViewType(), list)
    }


    companion object {
        fun newInstance(path: String, originUrl: String): CourseListFragment {
            return CourseListFragment().apply {
                // Storing the values in the arguments bundle lets them survive fragment
                // recreation.
                arguments = Bundle().apply {
                    putString("key_path", path)
                    putString("originUrl", originUrl)
                }
            }
        }
    }


    override fun createSelfViewModel() {
        super.createSelfViewModel()
        showLoading(true)
        // The cast is unchecked because ViewModelProvider returns the raw class type, which has
        // lost its generic argument.
        @Suppress("UNCHECKED_CAST")
        setViewModel(ViewModelProvider(this).get(CourseListViewModel::class.java) as CourseListViewModel<CommonCardBean<Any>>)
    }

    override fun initUi() {
        super.initUi()
        val recycleList = requireView().findViewById<RecyclerView>(R.id.recycle_list)
        recycleList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recycleList.adapter = getAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
