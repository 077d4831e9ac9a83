package com.norvino.sopan.ui.home.consultation.list

import android.os.Bundle
import com.norvino.sopan.base.HealthCardFragment

/**
 * One tab of the consultant list: the cards of its scheme's container, narrowed by a search keyword
 * and a sort key.
 */
class ConsultantListFragment : HealthCardFragment() {

    private var lastSelectedValue = ""

    fun getLastSelectedValue(): String = lastSelectedValue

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
