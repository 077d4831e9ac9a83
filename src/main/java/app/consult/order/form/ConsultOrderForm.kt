/*
 * Runs the consultation order form: it binds the customer-info fields, the order-count stepper and
 * the long-service discount row, and it owns the three dialogs behind them. setNumLogic wires
 * minus, plus and tap-to-edit on the count, and each path runs calculatePrice, then
 * changeLongDiscountCardState, then the caller's callback. setLongDiscountAction opens the
 * discount dialog, and DiscountApplyAction writes the chosen offer back into orderNumTextView and
 * longDiscountText. checkOrderParams turns the fields into request parameters. dismissDialogs
 * closes the dialogs and drops their references.
 */
package app.consult.order.form

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.common.TimeFormatter
import app.consult.dialog.ConsultOrderNumDialog
import app.consult.dialog.ConsultTypeDialog
import app.school.view.ViewProvider
import app.util.ClickProxy
import com.ixrorel.basic.view.UIToast
import com.norvino.sopan.R
import com.norvino.sopan.bean.LongServiceDiscountBean
import com.norvino.sopan.bean.ServiceItemBean
import com.norvino.sopan.ui.home.consultation.ConsultOrderActivity
import com.norvino.sopan.ui.home.consultation.widget.ConsultBottomItemView

/**
 * Every view is looked up through the inherited provider while the object is built, so the layout
 * must already hold these ids at construction time.
 */
class ConsultOrderForm(val activityProvider: ViewProvider, private val contextImpl: Activity) :
    ConsultLogic(activityProvider, contextImpl) {

    private val nameEditText: AppCompatEditText = provider.findViewById(R.id.et_custom_name)
    private val phoneEditText: AppCompatEditText = provider.findViewById(R.id.et_custom_phone)
    private val relationshipEditText: AppCompatEditText =
        provider.findViewById(R.id.et_custom_relationship)
    private val contactEditText: AppCompatEditText = provider.findViewById(R.id.et_custom_contact)
    private val ageEditText: AppCompatEditText = provider.findViewById(R.id.et_custom_age)
    private val problemEditText: AppCompatEditText = provider.findViewById(R.id.et_problem)
    private val maleRadio: RadioButton = provider.findViewById(R.id.rb_sex_male)
    private val femaleRadio: RadioButton = provider.findViewById(R.id.rb_sex_female)

    /**
     * Internal so that DiscountApplyAction can read the selected count and overwrite it.
     */
    internal var orderNumTextView: AppCompatTextView = provider.findViewById(R.id.tv_order_num)
    private var minusView: View = provider.findViewById(R.id.v_minus)
    private var plusFView: View = provider.findViewById(R.id.v_plus_f)
    private var plusSView: View = provider.findViewById(R.id.v_plus_s)
    private var longDiscountWrapper: LinearLayout =
        provider.findViewById(R.id.ll_long_discount)
    /**
     * Internal so that DiscountApplyAction can show the chosen offer's title here.
     */
    internal var longDiscountText: AppCompatTextView = provider.findViewById(R.id.tv_pay_order_min)

    // 咨询类型切换弹窗
    private var consultTypeDialog: ConsultTypeDialog? = ConsultTypeDialog(contextImpl)

    // 使用卡片弹窗
    private var consultDiscountDialog: ConsultTypeDialog? = null

    // 咨询数量修改弹窗
    private var consultOrderNumDialog: ConsultOrderNumDialog? = null

    /**
     * Type 0 or a non-positive longServiceId marks a count that cannot change: the stepper is
     * greyed out, and calculatePrice also returns early for the same condition, so the click
     * handlers below stay harmless.
     */
    @SuppressLint("SetTextI18n")
    fun setNumLogic(type: Int, longServiceId: Long, afterChangeAction: () -> Unit) {
        // 不能修改数量时的 UI 效果
        if (type == 0 || longServiceId <= 0L) {
            // All three stepper parts get color_E5, the same colour changeNumOperateState uses for
            // an inactive minus.
            orderNumTextView.isEnabled = false
            minusView.setBackgroundColor(
                ResourcesCompat.getColor(
                    contextImpl.resources,
                    R.color.color_E5, null
                )
            )
            plusFView.setBackgroundColor(
                ResourcesCompat.getColor(
                    contextImpl.resources,
                    R.color.color_E5, null
                )
            )
            plusSView.setBackgroundColor(
                ResourcesCompat.getColor(
                    contextImpl.resources,
                    R.color.color_E5, null
                )
            )
        }

        // Each stepper tap is wrapped in ClickProxy with 300L, and the recount is followed by the
        // discount-row refresh and afterChangeAction.
        var minusWrapperView: View = provider.findViewById(R.id.fl_minus)
        minusWrapperView.setOnClickListener(ClickProxy(object : ClickLogic() {
            override fun passedClick(view: View) {
                // galleryAdapter.size is 50, so the count is held within 1..50; for example, "1"
                // minus one gives 0, which is coerced back to 1.
                calculatePrice(-1, galleryAdapter.size, type, longServiceId)
                changeLongDiscountCardState()
                afterChangeAction()
            }
        }, 300L))

        var plusWrapperView: View = provider.findViewById(R.id.fl_plus)
        plusWrapperView.setOnClickListener(ClickProxy(object : ClickLogic() {
            override fun passedClick(view: View) {
                calculatePrice(1, galleryAdapter.size, type, longServiceId)
                changeLongDiscountCardState()
                afterChangeAction()
            }
        }, 300L))

        // Tapping the count opens the number dialog seeded with the current text, and it
        // recalculates with a change of 0 once the dialog closes.
        orderNumTextView.setOnClickListener(ClickProxy(object : ClickLogic() {
            override fun passedClick(view: View) {
                showOrderNumDialog(orderNumTextView.text.toString()) {
                    // The dialog has already written the new count into the text view, so the
                    // change applied here is 0.
                    calculatePrice(
                        0,
                        galleryAdapter.size,
                        type,
                        longServiceId
                    )
                    changeLongDiscountCardState()
                    afterChangeAction()
                }
            }
        }))
    }

    /**
     * The discount row gets a listener only when the provider is a ConsultOrderActivity, because
     * the offer comes from that activity.
     */
    fun setLongDiscountAction(afterChangeAction: () -> Unit) {
        if (provider is ConsultOrderActivity) {
            longDiscountWrapper.setOnClickListener(ClickProxy(object : ClickLogic() {
                override fun passedClick(view: View) {
                    val longDiscountList: List<LongServiceDiscountBean> =
                        listOfNotNull((provider as ConsultOrderActivity).getLongServiceDiscount())
                    for (bean in longDiscountList) {
                        bean.number?.let {
                            bean.discount?.let {
                                showConsultDiscountDialog(bean, DiscountApplyAction(bean,this@ConsultOrderForm,afterChangeAction))
                            }
                        }
                    }
                }
            }))
        }
    }

    /**
     * 校验提交参数
     *
     */
    fun checkOrderParams(): HashMap<String, String>? {
        // Fields are checked in the order name, age, contact, phone, relationship, problem; the
        // first empty or blank one shows its hint toast and the method returns null instead of a
        // partial map.
        val params = HashMap<String, String>()

        nameEditText.text.toString().also {
            if (it.isNullOrEmpty() || it.isBlank()) {
                UIToast.show(
                    contextImpl.applicationContext,
                    contextImpl.getString(R.string.consult_custom_name_hint)
                )
                return null
            }
            params["name"] = it
        }
        ageEditText.text.toString().also {
            if (it.isNullOrEmpty() || it.isBlank()) {
                UIToast.show(
                    contextImpl.applicationContext,
                    contextImpl.getString(R.string.consult_custom_age_hint)
                )
                return null
            }
            // An age over 100 is refused; 100 itself passes.
            if (it.toInt()>100){
                UIToast.show(
                    contextImpl.applicationContext,
                    contextImpl.getString(R.string.consult_custom_age_max_hint)
                )
                return null
            }

            params["age"] = it
        }
        contactEditText.text.toString().also {
            if (it.isNullOrEmpty() || it.isBlank()) {
                UIToast.show(
                    contextImpl.applicationContext,
                    contextImpl.getString(R.string.consult_custom_contact_hint)
                )
                return null
            }
            params["emergencyContactPerson"] = it
        }
        phoneEditText.text.toString().also {
            if (it.isNullOrEmpty() || it.isBlank()) {
                UIToast.show(
                    contextImpl.applicationContext,
                    contextImpl.getString(R.string.consult_custom_phone_empty)
                )
                return null
            }

            // The phone must pass TimeFormatter.isValidPhone as well as being non-blank.
            if (!TimeFormatter.isValidPhone(it)) {
                UIToast.show(
                    contextImpl.applicationContext,
                    contextImpl.getString(R.string.consult_custom_phone_verify)
                )
                return null
            }

            params["emergencyContactPersonPhone"] = it
        }
        relationshipEditText.text.toString().also {
            if (it.isNullOrEmpty() || it.isBlank()) {
                UIToast.show(
                    contextImpl.applicationContext,
                    contextImpl.getString(R.string.consult_custom_contact_relationship_hint)
                )
                return null
            }
            params["emergencyContactPersonRelation"] = it

        }
        problemEditText.text.toString().also {
            if (it.isNullOrEmpty() || it.isBlank()) {
                UIToast.show(
                    contextImpl.applicationContext,
                    contextImpl.getString(R.string.consult_custom_problem_hint)
                )
                return null
            }
            params["desc"] = it
        }

        // Sex is sent as "1" for male and "2" for female; with neither button checked the map has
        // no sex key.
        if (maleRadio.isChecked) {
            params["sex"] = "1"
        }
        if (femaleRadio.isChecked) {
            params["sex"] = "2"
        }

        return params
    }

    fun setListener() {
    }

    /**
     * 展示使用长期服务折扣信息弹窗
     */
    private fun showConsultDiscountDialog(
        bean: LongServiceDiscountBean,
        action: (String) -> Unit
    ) {
        // Type 2 takes discount tenths off from number sessions on; type 1 gives discount sessions.
        val title = if (bean.type == 2) "满${bean.number}次享${bean.discount}折" else "满${bean.number}次赠${bean.discount?.toInt()}次"
        // The discount dialog is created on first use and reused afterwards; each call replaces
        // its single item and action.
        consultDiscountDialog = consultDiscountDialog ?: ConsultTypeDialog(contextImpl)
        consultDiscountDialog?.setItems(listOf(title), action)
        consultDiscountDialog.let {
            it?.show()
        }
    }

    /**
     * 展示购买数量修改弹窗
     */
    private fun showOrderNumDialog(orderNum: String, afterChangeAction: () -> Unit) {
        // The dismiss listener is attached only when the dialog is created, so the
        // afterChangeAction from that first call is the one that runs on every later dismissal
        // until dismissDialogs clears the dialog.
        consultOrderNumDialog.let {
            if (it == null) {
                consultOrderNumDialog = ConsultOrderNumDialog(contextImpl, orderNumTextView)
                consultOrderNumDialog!!.setOnDismissListener {
                    // Hiding the keyboard before recalculating lets the count typed in the dialog
                    // be read from orderNumTextView.
                    hideKeyboard()
                    afterChangeAction()
                }
            }
            // The dialog is refreshed with the current count before it is shown.
            consultOrderNumDialog?.setOrderNum(orderNum)
            consultOrderNumDialog?.show()
        }
    }

    /**
     * 展示咨询分类弹窗
     */
    fun showConsultTypeDialog(
        types: List<ServiceItemBean>,
        block: (name: String?, price: Double?, type: String?) -> Unit
    ) {
        // Entries with an empty desc are dropped, and the remaining descs and beans go to
        // ConsultTypeSelectAction together, so their positions match.
        types.filter { !it.desc.isNullOrEmpty() }.apply {
            consultTypeDialog?.setOnSelectListener(::ConsultTypeSelectAction.invoke(this@ConsultOrderForm, this.map {
                it.desc!!
            }, this, block))
        }.run {
            // After dismissDialogs has set consultTypeDialog to null, nothing is shown here,
            // because this dialog is created only at construction.
            consultTypeDialog?.show()
        }
    }


    /**
     * 绑定服务项目
     */
    internal fun bindServiceItemData(parent: ViewGroup, data: List<String>, block: (String) -> Unit) {
        // Old rows are removed first, so calling this again replaces the list instead of appending
        // to it.
        parent.removeAllViews()
        data.forEachIndexed { index, title ->
            val itemView = ConsultBottomItemView(contextImpl)
            // Only the last row hides its divider; tapping a row passes its title to block and
            // then closes the type dialog.
            itemView.hideDivider(index == data.size - 1)
                .setTitle(title) {
                    block.invoke(title)
                    consultTypeDialog!!.dismiss()
                }.also {
                    parent.addView(it)
                }
        }
    }

    /**
     * 键盘收起
     */
    private fun hideKeyboard() {
        // 收起键盘
        val imm = contextImpl.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v =
            contextImpl.window.decorView
        // Flag 0 hides the keyboard with no extra conditions, using the decor view's window token.
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * The counts the order number can take, 1 to 50.
     */
    private val galleryAdapter = List(50) { (it + 1).toString() }

    /**
     * Changes the count by change, kept within 1..maxNum. A count that can't be changed (type 0 or
     * no long service) stays.
     */
    private fun calculatePrice(change: Int, maxNum: Int, type: Int, longServiceId: Long) {
        if (type == 0 || longServiceId <= 0L) return
        // The text must parse as an Int; for example, "50" plus 1 gives 51, which is clamped to
        // maxNum 50.
        val num = (orderNumTextView.text.toString().toInt() + change).coerceIn(1, maxNum)
        orderNumTextView.text = num.toString()
        // The minus control is highlighted only while the count is above 1, since it cannot go
        // lower.
        changeNumOperateState(num > 1)
    }

    /**
     * The long-discount row can be tapped only while the screen has a discount offer.
     */
    private fun changeLongDiscountCardState() {
        longDiscountWrapper.isEnabled =
            (provider as? ConsultOrderActivity)?.getLongServiceDiscount() != null
    }

    /**
     * Only the minus view changes: color_b582ff when active, color_E5 otherwise.
     */
    private fun changeNumOperateState(needActive: Boolean) {
        minusView.setBackgroundColor(
            ResourcesCompat.getColor(
                contextImpl.resources,
                if (needActive) R.color.color_b582ff else R.color.color_E5,
                null
            )
        )
    }
    /**
     * Each dialog is dismissed only if it is showing, and its field is nulled either way; the
     * discount and number dialogs are rebuilt on next use, but the type dialog is not.
     */
    override fun dismissDialogs() {
        super.dismissDialogs()
        consultTypeDialog?.apply {
            if (isShowing) {
                dismiss()
            }
            consultTypeDialog = null
        }
        // 使用卡片弹窗
        consultDiscountDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            consultDiscountDialog=null
        }
        // 咨询数量修改弹窗
        consultOrderNumDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            consultOrderNumDialog=null
        }
    }
}
