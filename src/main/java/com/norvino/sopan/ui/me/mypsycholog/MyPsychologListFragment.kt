/*
 * Asks /scale/getMyScaleList for the tests of one type and puts them into ChoiceTestAdapter. It
 * switches between the list and the empty view by whether any tests came back. The empty view gets
 * the banners once in bindViews. A tapped test opens its action as a scheme page for a result.
 */
package com.norvino.sopan.ui.me.mypsycholog

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.SchemeRouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.norvino.sopan.R
import com.norvino.sopan.adapter.ChoiceTestAdapter
import com.norvino.sopan.bean.BannerSchoolBean
import com.norvino.sopan.bean.TestListBean
import com.norvino.sopan.widget.EmptyMyPsychologListWidget
import com.zendemex.base.BaseFragment
import com.zendemex.base.task.CmsAlbumTask
import g.r.a.playback.PlayEventReporter

/**
 * One tab of my psychological tests: type "2" reports, "1" in progress, "3" unpaid. With no tests
 * it shows the empty view with the banners.
 */
class MyPsychologListFragment() : BaseFragment() {

    // Kept in the arguments (the banners as JSON), so the page is rebuilt with them after a restore.
    constructor(type: String, banners: List<BannerSchoolBean>?) : this() {
        // Gson turns a null list into the text null, and reading that back gives null again, so a
        // missing banner list survives the round trip.
        arguments = Bundle().apply { putString("type", type); putString("banners", Gson().toJson(banners)) }
    }
    private val type: String get() = requireArguments().getString("type")!!
    /**
     * Parsed from JSON on every access, so each read builds a new list.
     */
    private val banners: List<BannerSchoolBean>? get() =
        Gson().fromJson(requireArguments().getString("banners"), object : TypeToken<List<BannerSchoolBean>>() {}.type)

    private val mAdapter by lazy { ChoiceTestAdapter(mActivity, ChoiceTestAdapter.TYPE_MINE) }

    override fun getLayoutId() = R.layout.fragment_my_psycholog_list

    override fun bindViews(v: View) {
        v.findViewById<RecyclerView>(R.id.recy_list).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }
        mAdapter.setOnTestItemClickListener(object : PlayEventReporter {
            // Only action is used to open the page; id, type and orderId are ignored here.
            override fun report(id: String, action: String?, type: String?, orderId: String?) {
                // The activity reloads the tabs when the test page comes back with RESULT_OK.
                SchemeRouter.getInstance().openPageForResult(requireActivity(), action, MyPsychologListActivity.REQUEST_CODE)
            }
        })
        // The banners come from the arguments, so a restored page shows the same ones.
        v.findViewById<EmptyMyPsychologListWidget>(R.id.empty_view).setData(banners)
    }

    override fun onRequestData(isInit: Boolean) {
        val task = CmsAlbumTask<List<TestListBean>>("/scale/getMyScaleList",
                object : TypeToken<ResponseBean<List<TestListBean>>>() {}.type)
        task.addParams("type", type)
        disposables.add(HttpTool.start(task, object : Response<List<TestListBean>?> {
            override fun onSuccess(data: List<TestListBean>?) {
                // A null answer is shown as an empty list.
                mAdapter.setData(true, data ?: emptyList())
                // Null and an empty list both count as empty, so either one shows the banners
                // instead of the list.
                val empty = data.isNullOrEmpty()
                requireView().findViewById<View>(R.id.empty_view).visibility = if (empty) View.VISIBLE else View.GONE
                requireView().findViewById<View>(R.id.recy_list).visibility = if (empty) View.GONE else View.VISIBLE
            }
        }))
    }
}
