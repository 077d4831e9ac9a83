/*
 * Loads one consultant's page through ConsultantDetailViewModel and fills the views as its
 * LiveData deliver. initView works out doctorId and wires the list and buttons, and loadData then
 * asks for that id. The detail observer keeps the latest bean in detail, which sharing and booking
 * read, so both do nothing until the first load arrives.
 */
package com.norvino.sopan.ui.home.consultation

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.SchemeRouter
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.norvino.sopan.R
import com.norvino.sopan.adapter.EvaluationConsultantAdapter
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.ConsultantHomeBean
import com.norvino.sopan.bean.OtherEvaluationBean
import com.norvino.sopan.ui.evaluation.EvaluationDetailActivity
import com.norvino.sopan.ui.home.consultation.vm.ConsultantDetailViewModel
import com.zendemex.health.health_util.bus.RainDataBus
import com.norvino.sopan.ui.home.consultation.widget.ShareBusinessCardView
import com.zendemex.base.view.Button
import com.zendemex.base.widgets.TopNavigationWidgets

/**
 * A consultant's home: profile, first service price and evaluations, and booking. The consultant
 * comes as extra "doctorId" or in the "originUrl" scheme (/doctor/consult_detail?doctorId=).
 */
class ConsultantHomeActivity : IActivity() {

    private lateinit var viewModel: ConsultantDetailViewModel
    private var doctorId = ""
    private var detail: ConsultantHomeBean? = null
    private val evaluateAdapter by lazy { EvaluationConsultantAdapter(this) }

    override fun initLayout(): Int = R.layout.activity_consultant_home

    override fun initView() {
        viewModel = ViewModelProvider(this)[ConsultantDetailViewModel::class.java]
        // The extra takes priority over the scheme. With neither one, doctorId is "" and is still
        // sent to loadConsultantHome.
        doctorId = intent.getStringExtra("doctorId")
            ?: intent.getStringExtra("originUrl")?.let {
                SchemeRouter.parseQuery(SchemeRouter.getInstance().parseUrl(it))["doctorId"]
            } ?: ""
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("咨询师")
        findViewById<RecyclerView>(R.id.recycler_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = evaluateAdapter
        }
        // A review row opens the whole review, handed over as EvaluationOtherViewHolder does.
        evaluateAdapter.setOnItemClickListener { _, _, position ->
            val review = Gson().run { fromJson(toJson(evaluateAdapter.getItem(position)), OtherEvaluationBean::class.java) }
            // The review is posted as sticky data before the activity starts, so
            // EvaluationDetailActivity can still read it after it opens. The Gson round trip turns
            // the adapter's item into an OtherEvaluationBean.
            RainDataBus.with<OtherEvaluationBean>(EvaluationDetailActivity.evaluationItemKey).postStickyData(review)
            startActivity(Intent(this, EvaluationDetailActivity::class.java))
        }
        findViewById<Button>(R.id.btn_reserve).setOnClickListener { reserve() }
        findViewById<TextView>(R.id.tv_share).setOnClickListener { shareCard() }
    }

    /** Shows the consultant's business card over the page, to share or save. */
    private fun shareCard() {
        val bean = detail ?: return
        // The card is laid over the whole content view.
        addContentView(ShareBusinessCardView(this).apply { setData(bean, doctorId) },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun initViewModelAction() {
        viewModel.consultantHomeLiveData().observe(this) { bean ->
            detail = bean
            // detail is stored even when consultantVo is null, so booking can still work; only the
            // profile views wait for consultantVo.
            val vo = bean.consultantVo ?: return@observe
            // The photo is the first cover's image; with no covers, the image URI is null.
            findViewById<SimpleDraweeView>(R.id.sv_head).setImageURI(vo.covers?.firstOrNull()?.image)
            findViewById<TextView>(R.id.tv_name).text = vo.realName ?: vo.nickName
            findViewById<TextView>(R.id.tv_desc).text = "从业${vo.workingYears}年"
            bean.consultingServiceVoList?.firstOrNull()?.priceInfo?.let {
                // startDuration is divided by 60000, so it is read as milliseconds and shown in
                // whole minutes: 1800000 gives 30分钟, and 90000 rounds down to 1分钟.
                findViewById<TextView>(R.id.tv_price).text = "¥${it.price}/${it.startDuration / 60000}分钟"
            }
        }
        viewModel.evaluateList.observe(this) { evaluateAdapter.setData(it) }
    }

    override fun loadData() {
        viewModel.loadConsultantHome(doctorId)
    }

    override fun onRequestData() {
    }

    /** Opens the order form for the consultant's first service, its time to be agreed. */
    private fun reserve() {
        // Only the first service can be booked; without a service or a price, the tap does
        // nothing.
        val service = detail?.consultingServiceVoList?.firstOrNull() ?: return
        val price = service.priceInfo ?: return
        // The order form receives its data as a scheme in originUrl. startDuration is passed as it
        // is, not in the minutes the price label shows.
        val url = "zdhealth://custom/consult/order?doctorId=$doctorId&consultType=1&serviceType=audio" +
                "&superPosition=1&timeStandby=1&servicePrice=${price.price}&serviceDuration=${price.startDuration}" +
                "&serviceId=${service.serviceId}&longServiceId=${service.longServiceId}"
        startActivity(Intent(this, ConsultOrderActivity::class.java).putExtra("originUrl", url))
    }
}
