/*
 * Two-tab screen of the consultant's services: a ViewPager holds two MyConsultServiceListFragment
 * pages, built with 1 and 0, under the in-service and stored tabs, and a MagicIndicator stays in
 * step with it. The activity also sends single-service update and delete requests through
 * CmsAlbumTask and HttpTool and keeps each handle in disposables. On success it makes the
 * fragments reload: both after an update, only the second page after a delete. The fragments list
 * is shared state, because the pager adapter overwrites its entries with the pages it actually
 * shows.
 */
package com.zendemex.ws.ui.me

import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.common.Logger
import app.home.adapter.ClassIndicatorAdapter
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.zendemex.base.task.CmsAlbumTask
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MyConsultServiceListActivity:IActivity() {

    private val indicatorAdapter by lazy { ClassIndicatorAdapter() }
    private val tabTitles = listOf("服务中", "仓库中")
    /**
     * Index 0 is the page built with 1 and index 1 the page built with 0, matching the order of
     * tabTitles.
     */
    private val fragments = mutableListOf<MyConsultServiceListFragment>()

    override fun initLayout(): Int {
        return R.layout.activity_my_consult_service_list
    }

    override fun onRequestData() {

    }

    override fun initView() {
        // Cleared first so a repeated initView cannot leave more than two pages in the list.
        fragments.clear()
        fragments.add(MyConsultServiceListFragment(1))
        fragments.add(MyConsultServiceListFragment(0))

        val viewPager = findViewById<ViewPager>(R.id.view_page)
        // A limit of 2 with only two pages keeps both pages attached while the other one is shown.
        viewPager.offscreenPageLimit = 2

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.textSize = 13
        commonNavigator.isAdjustMode = true

        val magicIndicator: MagicIndicator = findViewById(R.id.magic_indicator)
        magicIndicator.navigator = commonNavigator

        indicatorAdapter.clearData()
        indicatorAdapter.addData(tabTitles)
        indicatorAdapter.notifyDataSetChanged()
        // Tapping a tab moves the pager; ViewPagerHelper.bind below carries pager swipes back to
        // the indicator.
        indicatorAdapter.setOnItemClickListener(object :
            ClassIndicatorAdapter.OnItemClickListener2 {
            override fun onItemClick(position: Int) {
                findViewById<ViewPager>(R.id.view_page).currentItem = position
            }
        })

        findViewById<ViewPager>(R.id.view_page).adapter = object : FragmentPagerAdapter(supportFragmentManager) {


            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            // After a recreate the pager shows the restored pages, so the reloads below go to them.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                super.instantiateItem(container, position).also { fragments[position] = it as MyConsultServiceListFragment }
        }

        ViewPagerHelper.bind(magicIndicator, findViewById<ViewPager>(R.id.view_page))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 1 returning result 2 reloads both pages.
        if (requestCode == 1 && resultCode == 2) {
            fragments[0].requestData()
            fragments[1].requestData()
        }

    }




    /** 更新单条服务，status、top、listOrder 为 -1 时不提交 */
    fun updateServiceData(
        serviceId: Long,
        status: Int,
        top: Int,
        listOrder: Int,
        targetServiceId: Long = -1,
        targetListOrder: Int = -1
    ) {

        // Only the fields that are not -1 are sent; for example, updateServiceData(5, -1, 1, -1)
        // sends serviceId=5 and top=1. A set listOrder also sends the target service id and order,
        // which are -1 when the caller leaves them out.
        val task = CmsAlbumTask<Any>(
            "/zendemex/Consultant/updateServiceItem",
            UpdateServiceResponseType().type
        ).apply {
            addParams("serviceId", serviceId.toString())

            if (status != -1) {
                addParams("status", status.toString())
            }

            if (top != -1) {
                addParams("top", top.toString())
            }
            if (listOrder != -1) {
                addParams("listOrder", listOrder.toString())
                addParams("moveServiceId", targetServiceId.toString())
                addParams("moveListOrder", targetListOrder.toString())

            }

        }

        disposables.add(HttpTool.start(
            task,
            object : Response<Any?> {
                override fun onFailure(code: Int, msg: String?) {
                    Logger.e("devlog--", "编辑单条服务 msg$msg   ")
                    // The toast shows the message from the failure callback.
                    UIToast.show(mContext, msg)

                }


                // Both pages reload after any successful update, whichever field was changed.
                override fun onSuccess(action: Any?) {
                    Logger.e("devlog--", "编辑单条服务 成功  ")
                    //刷新两个列表
                    fragments[0].requestData()
                    fragments[1].requestData()
                }
            }
        ))
    }

    //删除服务
    fun deleteServiceData(
        pos: Int,
        serviceId: Long
    ) {

        val task = CmsAlbumTask<Any>(
            "/zendemex/Consultant/deleteServiceItem",
            DeleteServiceResponseType().type
        ).apply {
            addParams("serviceId", serviceId.toString())
        }
        disposables.add(HttpTool.start(
            task,
            object : Response<Any?> {
                override fun onFailure(code: Int, msg: String?) {

                    Logger.e("devlog--", "删除服务 msg$msg  ")
                    UIToast.show(mContext, msg)


                }

                // Only index 1, the page built with 0 under the second tab, reloads after a
                // delete.
                override fun onSuccess(action: Any?) {
                    Logger.e("devlog--", "删除服务 成功  ")
                    //刷新仓库列表
                    fragments[1].requestData()
                }
            }
        ))


    }





}
