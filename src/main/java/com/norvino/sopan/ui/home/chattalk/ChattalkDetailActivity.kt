/*
 * Hosts the talker list screen, with a bar of four filter tabs above a view pager. onRequestData
 * fetches the filter options, fills the sort, gender and good-at lists, and adds a list fragment
 * built from the intent's key and value. Tapping a tab highlights it through setViewColor. The tab
 * then either opens its filter dialog or, for price, flips the sort order and pushes it into every
 * fragment with setFilter. The pager adapter reads the fragments list directly, so it is notified
 * whenever that list grows.
 */
package com.norvino.sopan.ui.home.chattalk

import app.chat.filter.GenderFilterView
import app.chat.filter.GoodasFilterView
import app.chat.filter.SortFilterView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.GoodAtArrayBean
import com.norvino.sopan.bean.SelectBean
import com.norvino.sopan.bean.TagBean
import com.zendemex.base.task.CmsAlbumTask
import kotlinx.android.synthetic.main.activity_chattalk_detail.*

class ChattalkDetailActivity : IActivity(), View.OnClickListener {



    override fun initView() {
        intent.getStringExtra("title")?.let { toolbar.setTitle(it) }
        intent.getStringExtra("key")?.let { mKey = it }
        intent.getStringExtra("value")?.let { mValue = it }
        // Both lists keep the order sort, gender, price, good-at, so indexes 0 to 3 in
        // setViewColor and onClick refer to the same tab in each.
        arrayTextViewList = listOf(tv_sort, tv_gender, tv_price, tv_goodas).toMutableList()
        arrayImageViewList = listOf(iv_sort, iv_gender, iv_price, iv_goodas).toMutableList()


        // The adapter is installed while fragments is still empty. Pages appear only after
        // setViewPageData adds one and notifies the adapter.
        view_pager.setAdapter(object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments.get(position)
            }

        })

        ll_sort.setOnClickListener(this)
        ll_gender.setOnClickListener(this)
        ll_price.setOnClickListener(this)
        ll_goodas.setOnClickListener(this)
        // The filter views receive the same fragments list object, which is still empty here and
        // is filled once the filter items arrive.
        sortFilterView.initView(this, ll_tabs, fragments)
        genderFilterView.initView(this, ll_tabs, fragments)
        goodasFilterView.initView(this, ll_tabs, fragments)

    }


    /**
     * 默认按价格降序排
     */
    private var priceOrderType = 0
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ll_sort -> {
                setViewColor(0)
                sortFilterView.showTopDialog1(sortList)

            }

            R.id.ll_gender -> {
                setViewColor(1)
                genderFilterView.showTopDialog(genderList)

            }

            R.id.ll_price -> {
                // Toggles between 1 and 0: from 0 the first tap gives 1 and the next gives 0. A
                // value of -1 is also mapped to 1.
                priceOrderType = if (priceOrderType == -1 || priceOrderType == 0) {
                    1
                } else {
                    0
                }
                setViewColor(2)
                // The new order is sent as the string value of priceAsc to every fragment.
                // setFilter then reloads each fragment that has an activity.
                var params: HashMap<String, String> = HashMap()
                params.put("priceAsc", priceOrderType.toString())
                for (l in fragments) {
                    l.setFilter(params)
                }
            }

            R.id.ll_goodas -> {
                setViewColor(3)
                goodasFilterView.showTopDialog(goodAtList)

            }

        }


    }


    private lateinit var arrayTextViewList: List<TextView>
    private lateinit var arrayImageViewList: List<ImageView>
    // Gives the chosen tab's text the highlight color and resets every other tab to gray text with
    // a down arrow. The chosen tab's arrow image is left unchanged.
    private fun setViewColor(index: Int) {

        for (i in 0 until arrayImageViewList.size) {
            if (index == i) {
                arrayTextViewList[i].setTextColor(resources.getColor(R.color.color_b582ff))
            } else {
                arrayTextViewList[i].setTextColor(resources.getColor(R.color.color_303030))
                arrayImageViewList[i].setImageDrawable(resources.getDrawable(R.drawable.arr_down_gray))
            }

        }
        if (priceOrderType == 0) {
        } else {

        }

    }

    override fun initLayout(): Int {
        return R.layout.activity_chattalk_detail
    }

    private var mKey: String? = null
    private var mValue: String? = null    //普通参数


    private val fragments: MutableList<ChatTalkFragment> = mutableListOf() //所有fragment
    private val sortFilterView = SortFilterView()
    private val genderFilterView = GenderFilterView()
    private val goodasFilterView = GoodasFilterView()


    override fun onRequestData() {
        // Fetches the filter options and parses the SelectBean through ChattalkDetailSelectType.
        var request = HttpTool.start(CmsAlbumTask<SelectBean>("/zendemex/talk/getFilterItems", ChattalkDetailSelectType().getType()),
                object : Response<SelectBean> {
                    override fun onSuccess(data: SelectBean?) {
                        data?.let {
                            // The first sort option and the first gender option are marked
                            // checked, so each dialog opens with a default selection. Good-at
                            // entries are copied into TagBean items of text and key and appended
                            // to goodAtList.
                            setViewPageData(it.goodAtArray)
                            sortList = it.sortArray
                            sortList!![0].checked = true
                            genderList = it.sexArray
                            genderList!![0].checked = true
                            for (l in it.goodAtArray) {
                                goodAtList.add(TagBean(l.text, l.key))
                            }

                        }

                    }

                    override fun onFailure(code: Int, message: String?) {
                        UIToast.show(this@ChattalkDetailActivity, message)
                    }

                });
        requestBinder.add(request)
    }

    private var genderList: List<TagBean> = ArrayList()//筛选选项，性别
    private var goodAtList: ArrayList<TagBean> = ArrayList()//筛选选项，擅长标签

    private var sortList: List<TagBean> = ArrayList()//筛选选项，排序
    // Each call appends one more fragment carrying the intent's key and value, refreshes the pager
    // and moves to the first page.
    private fun setViewPageData(titleList: List<GoodAtArrayBean>) {
        fragments.add(ChatTalkFragment.newInstance(mKey, mValue))

        if (view_pager.adapter != null) {
            view_pager.adapter!!.notifyDataSetChanged()
        }
        view_pager.setCurrentItem(0)

    }


}
