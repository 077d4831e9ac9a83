/*
 * Drives two tag lists that share one SelectSortAdapter type: the candidate child tags and the
 * tags already chosen. The candidates' isSelect flags are the single source of truth. Each tap, in
 * either list, changes those flags and then calls revertList to rebuild the chosen list from them.
 * Tapping a candidate toggles it, up to 10 selections. Tapping a chosen tag unselects the matching
 * candidate.
 */
package com.zendemex.ws.ui.applyconsult

import android.view.View
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.adapter.SelectSortAdapter
import com.zendemex.base.BaseFragment
import com.zendemex.ws.bean.TagParser

class AddExpertiseAreasChildFragment : BaseFragment() {
    private val childSortAdapter: SelectSortAdapter by lazy {
        SelectSortAdapter(requireActivity())
    }
    private val selectChildSortAdapter: SelectSortAdapter by lazy {
        SelectSortAdapter(requireActivity())
    }
    /**
     * 把子标签列表中已选中的标签同步到已选列表
     */
    private fun revertList() {
        // The list is rebuilt in candidate order, so the chosen list always mirrors the flags
        // rather than the tap order. An empty result clears the list instead of calling addAll.
        val revertList: MutableList<TagParser> = mutableListOf()


        childSortAdapter.data.forEach { e->
          if (e.isSelect){
              revertList.add(e)
          }
        }
        if (revertList.isEmpty()){
            selectChildSortAdapter.clear()
        }else{
            selectChildSortAdapter.addAll(true, revertList)
        }
    }




    fun setChildSelectData() {
    }

    override fun getLayoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun bindViews(v: View) {

        selectChildSortAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, view: View, index: Int) {
                // Matching is by tagId, not by position, because indices in the two lists differ.
                // For example, if the chosen list is [B, D], tapping index 1 unflags D among the
                // candidates, and revertList then leaves [B].
                childSortAdapter.data.forEachIndexed { ordinal, _ ->

                    if (childSortAdapter.data[ordinal].tagId == selectChildSortAdapter.data[index].tagId) {
                        childSortAdapter.data[ordinal].isSelect = false

                        childSortAdapter.notifyItemChanged(ordinal)
                    }
                }
                revertList()
            }

        })
        childSortAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int, view: View, index: Int) {


                //至多选择的数量
                if (!childSortAdapter.data[index].isSelect && selectChildSortAdapter.data.size >= 10) {
                    UIToast.show(requireActivity(),"最多选择10个标签")
                    return
                }
                childSortAdapter.data[index].isSelect = !childSortAdapter.data[index].isSelect
                childSortAdapter.notifyItemChanged(index)
                revertList()
            }

        })

    }

    override fun onRequestData(refresh: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
