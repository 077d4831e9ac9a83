/*
 * Inflates activity_behavior and does nothing else, since initView and onRequestData are empty.
 */
package com.norvino.sopan.ui.home

import android.view.View

import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity

import java.util.HashMap

class BehaviorActivity : IActivity() {
    /**
     * Caches findViewById results in viewCache by id, the same way as EvaluationDetailActivity,
     * until clearViewCache empties it.
     */
    override fun getViewById(i: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var v = viewCache!![i]
        if (v == null) {
            v = findViewById(i)
            viewCache!![i] = v
        }
        return v
    }

    override fun initLayout(): Int {
        return R.layout.activity_behavior
    }

    override fun initView() {
    }

    override fun onRequestData() {
    }
    private var viewCache: HashMap<Int, View>? = null
    override fun clearViewCache() {
        viewCache?.clear()
    }
}
