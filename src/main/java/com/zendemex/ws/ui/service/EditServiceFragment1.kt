/*
 * Drives the first page of creating or editing a service: it fills a form from the activity-scoped
 * EditServiceViewModel, lets the user pick up to three tags from one tag group, shows a price
 * input for each enabled consultation channel, and on the next button checks the form and builds a
 * SaveServiceBean. The service-type radio group reshapes the form and reports the mode to
 * EditServiceActivity through setPro, and the save path reads it back with isPro. Tag state sits
 * in two view model lists that the listeners update together: tagSortList holds the chosen tags
 * plus a trailing placeholder whose tagId is 0, and the select flags in tagTreeList mark what is
 * already taken, with mParentPosition naming the group in use. The serviceDetail observer
 * dereferences tagTreeList and, for offline services, provinceList with !!, so both need values
 * before a detail arrives. Saving posts the chosen serviceOtherList and the bean to the view
 * model, then navigates to the next destination.
 */
package com.zendemex.ws.ui.service

import android.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.Gson
import com.norvino.sopan.R
import com.norvino.sopan.widget.HorizontalDecoration
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.Button
import com.zendemex.ws.adapter.ServiceSortAdapter
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import com.zendemex.ws.bean.SaveServiceBean
import com.zendemex.ws.bean.ServiceType1
import com.zendemex.ws.bean.TagSortBean

/**
 * 编辑服务页面1
 */
class EditServiceFragment1 : BaseFragment() {

    companion object

    /**
     * The provider is built on requireActivity(), so the instance belongs to the activity: it
     * outlives this fragment's view, and any fragment of the same activity that asks for
     * EditServiceViewModel gets this same object and the same lists.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(EditServiceViewModel::class.java)
    }

    /**
     * Created on first use in initView, once mActivity is available; it keeps the displayed tag
     * chips, and the save step reads its data to collect tag ids.
     */
    private val serviceSortAdapter by lazy {
        ServiceSortAdapter(mActivity)
    }
    //上一层的坐标
    private var mParentPosition = 0

    /**
     * Region ids come from the loaded detail and are then overwritten by setProvinceView; when the
     * bean is built, any id still null is sent as 0.
     */
    private var mProvinceId: Int? = null
    private var mCityId: Int? = null
    private var mDistrictId: Int? = null

    /**
     * Starts at the value that the detail observer pairs with rb_time_25, the only slot left
     * visible in pre-consult mode; the save step resets it to this value whenever isPro() is true.
     */
    private var mDuration = 1500000L

    /**
     * Last region breadcrumb (province, then city, then district entries), kept so the address
     * button label can be set again when the view is rebuilt for a detail already shown.
     */
    private var mSelectList = mutableListOf<ProvinceCityDistrictParse>()

    /**
     * Holds the last detail written into the form, compared by identity so a repeat delivery of
     * the same object doesn't overwrite the user's edits.
     */
    private var mShownDetail: Any? = null

    override fun initLayout(): Int {
        return R.layout.fragment_edit_service1
    }

    override fun onRequestData(initial: Boolean) {
    }

    override fun initView(v: View) {
        // Checking rb_pre_consult switches to pre-consult mode: the face-to-face block is hidden
        // and only the 25 slot stays visible; any other choice shows the face block and the
        // 50/75/100 slots. setPro stores the mode on the activity, and every isPro() check later
        // in this file reads it.
        v.findViewById<RadioGroup>(R.id.rg_service_type).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_pre_consult) {
                (requireActivity() as EditServiceActivity).setPro(true)
                v.findViewById<View>(R.id.include_face).visibility = View.GONE

                v.findViewById<RadioButton>(R.id.rb_time_25).visibility = View.VISIBLE
                v.findViewById<RadioButton>(R.id.rb_time_50).visibility = View.GONE
                v.findViewById<RadioButton>(R.id.rb_time_75).visibility = View.GONE
                v.findViewById<RadioButton>(R.id.rb_time_100).visibility = View.GONE
            } else {
                (requireActivity() as EditServiceActivity).setPro(false)
                v.findViewById<View>(R.id.include_face).visibility = View.VISIBLE

                v.findViewById<RadioButton>(R.id.rb_time_25).visibility = View.GONE
                v.findViewById<RadioButton>(R.id.rb_time_50).visibility = View.VISIBLE
                v.findViewById<RadioButton>(R.id.rb_time_75).visibility = View.VISIBLE
                v.findViewById<RadioButton>(R.id.rb_time_100).visibility = View.VISIBLE
            }
        }

        val sortRecyclerView = v.findViewById<RecyclerView>(R.id.recycler_sort)
        // Tags are shown as a horizontal strip with 8dp spacing.
        sortRecyclerView.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        val decoration = HorizontalDecoration(UIUtils.dp2px(mActivity, 8), true)
        sortRecyclerView.addItemDecoration(decoration)
        sortRecyclerView.adapter = serviceSortAdapter
        // Puts a single placeholder (empty name, tagId 0) in the list when it is null or empty.
        // Entries with tagId 0 are dropped by the add listener and by the save step, so the
        // placeholder never becomes a real tag.
        if (viewModel.tagSortList.value == null || viewModel.tagSortList.value?.isEmpty() == true) {
            viewModel.tagSortList.postValue(listOf(TagSortBean("", 0)) as MutableList<TagSortBean>)
        }
        val edTitle = v.findViewById<AppCompatEditText>(R.id.et_title)
        val tvNum1 = v.findViewById<AppCompatTextView>(R.id.tv_title_num)
        // Each watcher only shows a count such as "5/28字"; it does not cut the text, so the second
        // number is shown but not enforced.
        edTitle.addTextChangedListener(MyTextWatcher(tvNum1, 28))
        val edIntroduction = v.findViewById<AppCompatEditText>(R.id.ed_service_introduction)
        val tvNum2 = v.findViewById<AppCompatTextView>(R.id.tv_service_introduction_num)
        edIntroduction.addTextChangedListener(MyTextWatcher(tvNum2, 1000))
        val edAddress = v.findViewById<AppCompatEditText>(R.id.et_face_adress)
        val tvNum3 = v.findViewById<AppCompatTextView>(R.id.tv_adress_num)
        edAddress.addTextChangedListener(MyTextWatcher(tvNum3, 100))
        // Each channel switch shows or hides its price input and its currency label; the detail
        // observer turns these switches on, which runs these listeners.
        v.findViewById<Switch>(R.id.switch_video).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                v.findViewById<AppCompatEditText>(R.id.edit_input_video).visibility = View.VISIBLE
                v.findViewById<AppCompatTextView>(R.id.tv_yuan2).visibility = View.VISIBLE
            } else {
                v.findViewById<AppCompatEditText>(R.id.edit_input_video).visibility = View.GONE
                v.findViewById<AppCompatTextView>(R.id.tv_yuan2).visibility = View.GONE
            }
        }
        v.findViewById<Switch>(R.id.switch_voice).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                v.findViewById<AppCompatEditText>(R.id.edit_input_voice).visibility = View.VISIBLE
                v.findViewById<AppCompatTextView>(R.id.tv_yuan3).visibility = View.VISIBLE
            } else {
                v.findViewById<AppCompatEditText>(R.id.edit_input_voice).visibility = View.GONE
                v.findViewById<AppCompatTextView>(R.id.tv_yuan3).visibility = View.GONE
            }
        }
        // The face-to-face switch also controls the address label, the region button, the address
        // field and its counter, because only that channel needs a place.
        v.findViewById<Switch>(R.id.switch_face).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                v.findViewById<AppCompatEditText>(R.id.edit_input_face).visibility = View.VISIBLE
                v.findViewById<AppCompatTextView>(R.id.tv_yuan1).visibility = View.VISIBLE
                v.findViewById<AppCompatTextView>(R.id.tv_face_adress).visibility = View.VISIBLE

                v.findViewById<Button>(R.id.btn_select_adress).visibility = View.VISIBLE
                v.findViewById<AppCompatEditText>(R.id.et_face_adress).visibility = View.VISIBLE
                v.findViewById<AppCompatTextView>(R.id.tv_adress_num).visibility = View.VISIBLE
            } else {
                v.findViewById<AppCompatEditText>(R.id.edit_input_face).visibility = View.GONE
                v.findViewById<AppCompatTextView>(R.id.tv_yuan1).visibility = View.GONE
                v.findViewById<AppCompatTextView>(R.id.tv_face_adress).visibility = View.GONE

                v.findViewById<Button>(R.id.btn_select_adress).visibility = View.GONE
                v.findViewById<AppCompatEditText>(R.id.et_face_adress).visibility = View.GONE
                v.findViewById<AppCompatTextView>(R.id.tv_adress_num).visibility = View.GONE
            }
        }
        /**
         * 新增
         */
        serviceSortAdapter.setOnAddSortListener { chosen ->
            // Offers the server's tags not yet chosen: any group's at first, then only the group
            // of the tags already chosen.
            val tree = viewModel.tagTreeList.value ?: return@setOnAddSortListener
            val picked = chosen.filter { it.tagId != 0 }
            val tags = (if (picked.isEmpty()) tree else listOf(tree[mParentPosition]))
                .flatMap { it.doctorTagTreeList.orEmpty() }.filter { !it.select }
            // which is an index into tags, the filtered list the names were built from, so the two
            // stay aligned.
            AlertDialog.Builder(mActivity).setItems(tags.map { it.name }.toTypedArray()) { _, which ->
                mParentPosition = tree.indexOfFirst { it.doctorTagTreeList.orEmpty().contains(tags[which]) }
                tree[mParentPosition].select = true
                tags[which].select = true
                // The list is rebuilt as the real picks plus the new tag plus a fresh placeholder,
                // e.g. [A(5)] and then B(7) gives [A(5), B(7), ("",0)].
                viewModel.tagSortList.postValue((picked + TagSortBean(tags[which].name, tags[which].tagId) + TagSortBean("", 0)).toMutableList())
            }.show()
        }
        /**
         * 删除
         */
        serviceSortAdapter.setOnDeleteListener { position ->
            serviceSortAdapter.removeItem(position)
            // The tag id has to be read before removeAt, because afterwards the same position
            // holds the next entry.
            val list = viewModel.tagSortList.value
            var tag_id: Int? = null
            if (list != null) {
                val tagSortBean = list[position]
                tag_id = tagSortBean.tagId
            }
            // This changes the LiveData's own list in place and then posts that same object, so
            // the size check below sees the list after the removal.
            list?.removeAt(position)
            Logger.e("editsvc--", "remove  " + list)
            viewModel.tagSortList.postValue(list)

            val originSortList = viewModel.tagTreeList.value
            if (originSortList != null) {
                // Exactly one entry left means only the placeholder remains, e.g. [A(5), ("",0)]
                // after deleting A. The whole current group and all its tags are then cleared, so
                // the next add offers every group again.
                if (list != null && list.isNotEmpty() && list.size < 2) {
                    originSortList[mParentPosition].select = false
                    originSortList[mParentPosition].doctorTagTreeList?.forEach { data ->
                        data.select = false
                    }
                } else {
                    // Otherwise real tags remain, e.g. [A,B,("",0)] after deleting A leaves
                    // [B,("",0)]. The group stays selected and only the removed tag's flag is
                    // cleared, so it can be offered again.
                    originSortList[mParentPosition].select = true
                    originSortList[mParentPosition].doctorTagTreeList?.forEach { data ->
                        if (tag_id != null) {
                            if (data.tagId == tag_id)
                                data.select = false
                        }
                    }
                }
            }
            // The tree was changed only through its elements' select flags, so the same list is
            // posted again to notify its observers.
            viewModel.tagTreeList.postValue(viewModel.tagTreeList.value)

        }
        /**
         * 地址选择
         */
        v.findViewById<Button>(R.id.btn_select_adress).setOnClickListener { }

        // Only the first three entries go to the adapter. With three real tags the list holds four
        // entries, so take(3) drops the trailing placeholder and no further add entry is shown.
        viewModel.tagSortList.observe(this, Observer { data ->
            if (data.size > 3) {
                serviceSortAdapter.addAll(true, data.take(3))
            } else {
                serviceSortAdapter.addAll(true, data)
            }

        })


        viewModel.serviceDetail.observe(this, Observer { detail ->
            // A view made again keeps the user's edits; only the region label is set anew.
            if (detail === mShownDetail) {
                // A copy is passed because setProvinceView clears mSelectList before assigning its
                // argument; passing mSelectList itself would empty the list it is about to show.
                if (mSelectList.isNotEmpty()) setProvinceView(mSelectList.toMutableList())
                return@Observer
            }
            mShownDetail = detail

            // Type 0 maps to pre-consult and anything else to normal. Setting isChecked runs the
            // radio group listener above, so setPro and the visible slots are updated as well.
            if (detail.type == 0) {
                v.findViewById<RadioButton>(R.id.rb_pre_consult).isChecked = true
            } else {
                v.findViewById<RadioButton>(R.id.rb_normal_consult).isChecked = true
            }
            val originSortList = viewModel.tagTreeList.value
            Logger.e("editsvc--", "originSortList  " + originSortList)
            Logger.e("editsvc--", "tagList  " + detail.tagList)
            // The first tag name picks the group: all groups are searched, and return@let stops at
            // the first group holding a tag with that name. If no group matches, mParentPosition
            // keeps its previous value.
            detail.tagList!![0].let { name ->
                originSortList!!.forEachIndexed { index, dataTypeOne ->
                    dataTypeOne.doctorTagTreeList!!.forEach { data ->
                        if (name == data.name) {
                            mParentPosition = index
                            return@let
                        }
                    }
                }
            }
            val list = mutableListOf<TagSortBean>()

            //标签选中
            detail.tagList!!.forEach { name ->
                originSortList!![mParentPosition].doctorTagTreeList!!.forEach { data ->
                    if (name == data.name) {
                        data.select = true
                        list.add(TagSortBean(name, data.tagId))

                    }
                }

            }
            Logger.e("editsvc--", "list  " + list.toString())
            // The placeholder is appended after the restored tags so the list keeps the same shape
            // the add listener produces.
            viewModel.tagSortList.postValue((list + TagSortBean("", 0)).toMutableList())

            // The tree is posted again after its select flags were set in place above.
            viewModel.tagTreeList.postValue(originSortList)

            v.findViewById<AppCompatEditText>(R.id.et_title).setText(detail.title)
            v.findViewById<AppCompatEditText>(R.id.ed_service_introduction).setText(detail.description)
            v.findViewById<AppCompatEditText>(R.id.et_face_adress).setText(detail.address)

            mDuration = detail.duration

            // Each stored duration checks its matching slot: 1500000 for 25, 3000000 for 50,
            // 4500000 for 75, 6000000 for 100. Any other value checks no slot, but mDuration still
            // keeps it.
            when (detail.duration) {
                1500000L -> {
                    v.findViewById<RadioButton>(R.id.rb_time_25).isChecked = true
                }
                3000000L -> {
                    v.findViewById<RadioButton>(R.id.rb_time_50).isChecked = true
                }
                4500000L -> {
                    v.findViewById<RadioButton>(R.id.rb_time_75).isChecked = true
                }
                6000000L -> {
                    v.findViewById<RadioButton>(R.id.rb_time_100).isChecked = true
                }
            }

            // Only entries with status 1 turn a channel on; switching it on runs the switch
            // listener, which shows the price input before the price is filled in.
            detail.serviceInfo?.forEach { data ->
                if (data.type == "video" && data.status == 1) {
                    v.findViewById<Switch>(R.id.switch_video).isChecked = true
                    v.findViewById<AppCompatEditText>(R.id.edit_input_video).setText(data.price.toString())
                }
                if (data.type == "audio" && data.status == 1) {
                    v.findViewById<Switch>(R.id.switch_voice).isChecked = true
                    v.findViewById<AppCompatEditText>(R.id.edit_input_voice).setText(data.price.toString())
                }
                if (data.type == "offline" && data.status == 1) {
                    v.findViewById<Switch>(R.id.switch_face).isChecked = true
                    v.findViewById<AppCompatEditText>(R.id.edit_input_face).setText(data.price.toString())

                    // Region ids are restored only when an enabled offline entry exists, since
                    // only face-to-face service has an address.
                    mProvinceId = detail.province
                    mCityId = detail.city
                    mDistrictId = detail.district


                    // Builds the breadcrumb one level at a time. The province entry (level 1) is
                    // added only for a nonzero province id found in provinceList, the city entry
                    // (level 2) only for a nonzero city found under it, and the district entry
                    // (level 3) likewise. Example: province 11 with city 0 gives a one-entry list,
                    // so only the province name is shown.
                    val list = mutableListOf<ProvinceCityDistrictParse>()
                    if (mProvinceId != null && mProvinceId != 0) {
                        viewModel.provinceList.value!!.forEach { provinceParser ->
                            if (mProvinceId != null) {
                                if (mProvinceId == provinceParser.provinceId) {
                                    list.add(ProvinceCityDistrictParse(provinceParser.name, mProvinceId, null, null, 1))
                                    provinceParser.cityList.forEach { cityParser ->
                                        if (mCityId != null && mCityId != 0) {
                                            if (mCityId == cityParser.cityId) {
                                                list.add(ProvinceCityDistrictParse(cityParser.name, mProvinceId, mCityId, null, 2))
                                                cityParser.districtList.forEach { districtParser ->
                                                    if (mCityId != null) {
                                                        if (mDistrictId != null && mDistrictId != 0) {
                                                            if (mDistrictId == districtParser.districtId) {
                                                                list.add(ProvinceCityDistrictParse(districtParser.name, mProvinceId, mCityId, mDistrictId, 3))
                                                                return@forEach
                                                            }
                                                        } else {
                                                            return@forEach
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            return@forEach
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // setProvinceView also writes the ids back from the breadcrumb entries, so the
                    // ids match what the button shows.
                    setProvinceView(list)
                }
            }
        })

        v.findViewById<Button>(R.id.btn_next).setOnClickListener { view ->
            //配置参数
            val dataIn = viewModel.baseServiceInfo.value?.serviceTypes?.get(0)?.serviceOthers
            val dataOnline = viewModel.baseServiceInfo.value?.serviceTypes?.get(1)?.serviceOthers
            val data = viewModel.serviceDetail.value?.properties
            val id = viewModel.serviceId.value
            // A serviceId of 0 is a new service, so the list comes from the base info for the
            // current mode. A null id goes to the else branch.
            if (id == 0L) {
                if ((requireActivity() as EditServiceActivity).isPro()) {
                    viewModel.serviceOtherList.postValue(dataIn)
                } else {
                    viewModel.serviceOtherList.postValue(dataOnline)
                }
            } else {
                if (viewModel.serviceDetail.value != null && viewModel.serviceDetail.value?.type == 0) {
                    if ((requireActivity() as EditServiceActivity).isPro()) {
                        viewModel.serviceOtherList.postValue(data)
                    } else {
                        viewModel.serviceOtherList.postValue(dataOnline)
                    }
                } else {
                    if ((requireActivity() as EditServiceActivity).isPro()) {
                        viewModel.serviceOtherList.postValue(dataIn)
                    } else {
                        viewModel.serviceOtherList.postValue(data)

                        // For a non-pre-consult detail kept in normal mode, every long-service
                        // entry is cleared first, then only the one matching the detail's
                        // longServiceId is marked, and the list is posted again to notify
                        // observers.
                        val longServiceList = viewModel.longServiceList.value
                        longServiceList?.forEach { item ->
                            item.select = false
                        }
                        for (item in longServiceList!!) {
                            if (viewModel.serviceDetail.value != null && viewModel.serviceDetail.value?.longServiceId == item.longServiceId) {
                                item.select = true
                                break
                            }
                        }
                        viewModel.longServiceList.postValue(longServiceList)
                    }

                }

            }


            // Pre-consult always saves the 25 slot's value. Normal mode reads the checked radio
            // button and falls back to the current mDuration when none of the three is checked.
            if ((requireActivity() as EditServiceActivity).isPro()) {
                mDuration = 1500000L
            } else {
                mDuration = if (v.findViewById<RadioButton>(R.id.rb_time_50).isChecked) {
                    3000000L
                } else if (v.findViewById<RadioButton>(R.id.rb_time_75).isChecked) {
                    4500000L
                } else if (v.findViewById<RadioButton>(R.id.rb_time_100).isChecked) {
                    6000000L
                } else {
                    mDuration
                }
            }

            val map = CurrentData.user().memberBean
            val doctorId = map.getDoctorId()
            val tags = mutableListOf<Int>()
            // Placeholders are skipped, so e.g. chips [5, 7, placeholder] give "5,7", and an empty
            // result fails the tag check below.
            serviceSortAdapter.data.forEach { tag ->
                if (tag.tagId != 0) {
                    tags.add(tag.tagId)
                }
            }

            val tagString = tags.joinToString(",")

            // The type mirrors the mapping used when loading: 0 for pre-consult, 1 for normal.
            val type = if (!(requireActivity() as EditServiceActivity).isPro()) {
                1
            } else {
                0
            }
            val title = v.findViewById<AppCompatEditText>(R.id.et_title).text.toString().trim()
            val description = v.findViewById<AppCompatEditText>(R.id.ed_service_introduction).text.toString().trim()
            val address = v.findViewById<AppCompatEditText>(R.id.et_face_adress).text.toString().trim()
            val videoPrice = v.findViewById<AppCompatEditText>(R.id.edit_input_video).text.toString().trim()
            val audioPrice = v.findViewById<AppCompatEditText>(R.id.edit_input_voice).text.toString().trim()
            val offLinePrice = v.findViewById<AppCompatEditText>(R.id.edit_input_face).text.toString().trim()

            // The checks run in on-screen order and stop at the first failure with a toast: type,
            // tags, title, intro, time slot, at least one channel, then the prices and address of
            // enabled channels.
            if (!v.findViewById<RadioButton>(R.id.rb_pre_consult).isChecked && !v.findViewById<RadioButton>(R.id.rb_normal_consult).isChecked) {
                UIToast.show(requireActivity(), "请选择服务类型")
                return@setOnClickListener
            }
            if (tagString.isEmpty()) {
                UIToast.show(requireActivity(), "请选择困扰分类")
                return@setOnClickListener
            }
            if (title.isEmpty()) {
                UIToast.show(requireActivity(), "请输入标题")
                return@setOnClickListener
            }
            if (description.isEmpty()) {
                UIToast.show(requireActivity(), "请输入服务介绍")
                return@setOnClickListener
            }
            if (v.findViewById<RadioButton>(R.id.rb_pre_consult).isChecked && !v.findViewById<RadioButton>(R.id.rb_time_25).isChecked) {
                UIToast.show(requireActivity(), "请选择服务时段")
                return@setOnClickListener
            }
            if (v.findViewById<RadioButton>(R.id.rb_normal_consult).isChecked && !v.findViewById<RadioButton>(R.id.rb_time_50).isChecked && !v.findViewById<RadioButton>(R.id.rb_time_75).isChecked && !v.findViewById<RadioButton>(R.id.rb_time_100).isChecked) {
                UIToast.show(requireActivity(), "请选择服务时段")
                return@setOnClickListener
            }
            // In pre-consult mode the face-to-face switch does not count, since its block is
            // hidden; at least video or voice must be on.
            if (!v.findViewById<Switch>(R.id.switch_video).isChecked && !v.findViewById<Switch>(R.id.switch_voice).isChecked && ((requireActivity() as EditServiceActivity).isPro() || !v.findViewById<Switch>(R.id.switch_face).isChecked)) {
                UIToast.show(requireActivity(), "请选择服务方式")
                return@setOnClickListener
            }
            //视频
            if (v.findViewById<Switch>(R.id.switch_video).isChecked) {
                if (videoPrice.toDoubleOrNull() == null) {
                    UIToast.show(requireActivity(), "请输入视频咨询价格")
                    return@setOnClickListener
                }
            }
            //语音
            if (v.findViewById<Switch>(R.id.switch_voice).isChecked) {
                if (audioPrice.toDoubleOrNull() == null) {
                    UIToast.show(requireActivity(), "请输入语音咨询价格")
                    return@setOnClickListener
                }
            }
            //线下
            if (!(requireActivity() as EditServiceActivity).isPro()) {
                if (v.findViewById<Switch>(R.id.switch_face).isChecked) {
                    if (offLinePrice.toDoubleOrNull() == null) {
                        UIToast.show(requireActivity(), "请输入见面咨询价格")
                        return@setOnClickListener
                    }

                    if (address.isEmpty()) {
                        UIToast.show(requireActivity(), "请输入见面咨询详细地址")
                        return@setOnClickListener
                    }
                }
            }


            // Always three entries in the fixed order video, audio, offline. A disabled channel is
            // sent with status 0 and price 0.0, and in pre-consult mode offline is always
            // disabled. Gson turns the list into a JSON array string.
            val serviceList = mutableListOf<ServiceType1>()
            val typeHasVideo = if (v.findViewById<Switch>(R.id.switch_video).isChecked) {
                1
            } else {
                0
            }
            val videoPrices = if (v.findViewById<Switch>(R.id.switch_video).isChecked) {
                videoPrice.toDouble()
            } else {
                0.0
            }
            val videoType = ServiceType1("video", typeHasVideo, videoPrices, "视频咨询")
            val typeHasVoice = if (v.findViewById<Switch>(R.id.switch_voice).isChecked) {
                1
            } else {
                0
            }
            val voicePrices = if (v.findViewById<Switch>(R.id.switch_voice).isChecked) {
                audioPrice.toDouble()
            } else {
                0.0
            }
            val audioType = ServiceType1("audio", typeHasVoice, voicePrices, "语音咨询")
            val offlineType = if ((requireActivity() as EditServiceActivity).isPro()) {
                val typeHasOffLine = 0
                val offLinePrices = 0.00
                ServiceType1("offline", typeHasOffLine, offLinePrices, "面对面咨询")
            } else {
                val typeHasOffLine = if (v.findViewById<Switch>(R.id.switch_face).isChecked) {
                    1
                } else {
                    0
                }
                val offLinePrices = if (v.findViewById<Switch>(R.id.switch_face).isChecked) {
                    offLinePrice.toDouble()
                } else {
                    0.00
                }
                ServiceType1("offline", typeHasOffLine, offLinePrices, "面对面咨询")
            }
            serviceList.add(videoType)
            serviceList.add(audioType)
            serviceList.add(offlineType)
            val serviceInfoString = Gson().toJson(serviceList)

            val longServiceString = ""

            val title1 = v.findViewById<AppCompatEditText>(R.id.et_title).text.toString().trim()
            val description1 = v.findViewById<AppCompatEditText>(R.id.ed_service_introduction).text.toString().trim()
            val durationTime = mDuration

            // Region ids that are still null go out as 0. The address is sent as typed even when
            // the face-to-face switch is off.
            val save = SaveServiceBean(
                doctorId,
                title1,
                description1,
                tagString,
                type,
                durationTime,
                serviceInfoString,
                longServiceString,
                0L,
                0,
                mProvinceId ?: 0,
                mCityId ?: 0,
                mDistrictId ?: 0,
                address
            )

            Logger.e("editsvc--", "save  " + save.toString())
            // The bean is handed over through the shared view model before navigation, so the next
            // destination reads it from the same activity-scoped instance.
            viewModel.saveServiceBean.postValue(save)
            val navigation2 = Navigation.findNavController(view)
            navigation2.navigate(R.id.action_editServiceFragment1_to_editServiceFragment2)
        }


    }

    // 设置省市区显示
    private fun setProvinceView(list: MutableList<ProvinceCityDistrictParse>) {
        // mSelectList is cleared and then replaced by the argument, so callers must pass a
        // separate list (the detail observer passes a copy); the ids are also refreshed from the
        // entries.
        mSelectList.clear()
        mSelectList = list
        if (list.isNotEmpty()) {
            // One entry shows the province; two show province plus city; three or more also set
            // the district id.
            if (list.size == 1) {
                requireView().findViewById<Button>(R.id.btn_select_adress).text = "${list[0].name}"
                mProvinceId = list[0].provinceId
            } else if (list.size == 2) {
                mProvinceId = list[0].provinceId
                mCityId = list[1].cityId
                requireView().findViewById<Button>(R.id.btn_select_adress).text = list[0].name + list[1].name
            } else {
                mProvinceId = list[0].provinceId
                mCityId = list[1].cityId
                mDistrictId = list[2].districtId
                // The middle name is swapped for "..." when province and district names together
                // have 10 or more characters, e.g. lengths 3 and 7 give 10, so the ellipsis form
                // is used.
                if (list[0].name.length + list[2].name.length >= 10) {
                    requireView().findViewById<Button>(R.id.btn_select_adress).text = list[0].name + "..." + list[2].name
                } else {
                    requireView().findViewById<Button>(R.id.btn_select_adress).text = list[0].name + list[1].name + list[2].name
                }
            }
        } else {
            // An empty list restores the default prompt but leaves the stored region ids
            // unchanged.
            requireView().findViewById<Button>(R.id.btn_select_adress).text = "选择地址"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class EmptyHolder

    /**
     * Shows the current length against a limit in tvNum after every edit; only afterTextChanged
     * does any work.
     */
    class MyTextWatcher(private val tvNum: AppCompatTextView, private val maxNum: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * The whole text is counted after each change, e.g. "hello" with maxNum 28 shows "5/28字".
         */
        override fun afterTextChanged(s: Editable?) {
            val content = s.toString()
            val length: Int = content.length
            tvNum.text = "$length/$maxNum" + "字"
        }

    }


}
