/*
 * Shows one consultant's evaluations in a vertical list. initView obtains the
 * ConsultantDetailViewModel and attaches the adapter to the RecyclerView. initViewModelAction then
 * feeds every evaluateList value into the adapter, and loadData asks the view model for the list
 * using the doctorId extra that start put in the intent. initViewModelAction reads the lateinit
 * viewModel, so it must run after initView.
 */
package com.norvino.sopan.ui.home.consultation

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.sopan.R
import com.norvino.sopan.adapter.EvaluationConsultantAdapter
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.ui.home.consultation.vm.ConsultantDetailViewModel
import com.zendemex.base.widgets.TopNavigationWidgets

/**
 * The evaluations of one consultant.
 */
class EvaluationListActivity : IActivity() {

    private lateinit var viewModel: ConsultantDetailViewModel
    private val adapter by lazy { EvaluationConsultantAdapter(this) }

    override fun initLayout(): Int = R.layout.activity_evaluation_list

    override fun initView() {
        viewModel = ViewModelProvider(this)[ConsultantDetailViewModel::class.java]
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("全部评价")
        findViewById<RecyclerView>(R.id.recycler_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    override fun initViewModelAction() {
        // The view model posts null when the request's result isn't 1, and that null is handed to
        // setData unchanged.
        viewModel.evaluateList.observe(this) { adapter.setData(it) }
    }

    override fun loadData() {
        // A missing doctorId extra becomes an empty string, so the request still goes out with an
        // empty receiverId.
        viewModel.refreshEvaluate(intent.getStringExtra("doctorId") ?: "")
    }

    override fun onRequestData() {
    }

    companion object {
        /**
         * The extra keys here must match the "doctorId" key that loadData reads back.
         */
        fun start(context: Context, doctorId: String, type: String) {
            context.startActivity(Intent(context, EvaluationListActivity::class.java)
                .putExtra("doctorId", doctorId)
                .putExtra("type", type))
        }
    }
}
