package com.norvino.sopan.ui.home.consultation.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.CardItemFactory
import com.norvino.sopan.base.HealthCardFragment
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo

/**
 * One tab of the consultant list: the cards of its scheme's container, narrowed by a search keyword
 * and a sort key.
 */
class ConsultantListFragment : HealthCardFragment() {

    private var lastSelectedValue = ""

    fun getLastSelectedValue(): String = lastSelectedValue

    override fun createView(v: View) {
        super.createView(v)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }

    /** One row a consultant card; a first page replaces the rows. */
    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, info: CommonHeadInfo?, isFirstPage: Boolean) {
        val rows = CardItemFactory.createCards(dealCardGroup(filterList(data)), "咨询师列表")
        if (isFirstPage) dataList.clear()
        dataList.addAll(rows)
        adapter.refresh(rows, true, isFirstPage)
    }

    /** An empty first page (a search that matches nobody) leaves no rows. */
    override fun onLoadDataFailure(code: Int, msg: String?) {
        super.onLoadDataFailure(code, msg)
        onLoadDataSuccess(emptyList(), null, true)
    }

    fun search(keyword: String) {
        commonParams = (commonParams ?: emptyMap()) + ("keyword" to keyword)
        refresh()
    }

    fun resetSearch() {
        commonParams = (commonParams ?: emptyMap()) - "keyword"
        refresh()
    }

    /** A picked sort (changed true) reloads the list sorted by key. */
    fun applyRecFilter(changed: Boolean, key: String, name: String?) {
        lastSelectedValue = key
        if (changed) {
            commonParams = (commonParams ?: emptyMap()) + ("sortType" to key)
            refresh()
        }
    }

    companion object {
        fun newInstance(path: String, scheme: String): ConsultantListFragment {
            val fragment = ConsultantListFragment()
            fragment.arguments = Bundle().apply {
                putString(keyPath, path)
                putString(originUrlKey, scheme)
            }
            return fragment
        }
    }
}
