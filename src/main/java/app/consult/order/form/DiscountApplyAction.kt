/*
 * Applies a chosen long-service offer: it shows the offer title, flags the discount as used on
 * ConsultOrderActivity and raises the order count to the offer's minimum. For example, with number
 * 10, a selected count of 3 becomes 10, while 12 stays 12.
 */
package app.consult.order.form

import com.norvino.sopan.bean.LongServiceDiscountBean
import com.norvino.sopan.ui.home.consultation.ConsultOrderActivity

class DiscountApplyAction(
    private val bean: LongServiceDiscountBean,
    private val form: ConsultOrderForm,
    private val afterChangeAction: () -> Unit,
) : (String) -> Unit {
    override fun invoke(title: String) {
        bean.number?.let {
            // The one-element int arrays act as mutable holders, so the nested lambdas can change
            // the count.
            intArrayOf(it.toInt()).also { longCount ->
                bean.discount?.let {
                    intArrayOf(it.toInt()).also { longDiscount ->
                        if (longDiscount[0] >= 0) {
                            form.longDiscountText.text = title
                            (form.provider as ConsultOrderActivity).setUseLongDiscount(true)
                            val selectNum = form.orderNumTextView.text.toString().toInt()
                            // Type 1 also reports its free sessions through setLongGiveNum; any
                            // type other than 1 or 2 simply keeps the selected count.
                            if (bean.type == 1) {
                                (form.provider as ConsultOrderActivity).setLongGiveNum(longDiscount[0])
                                if (selectNum >= longCount[0]) {
                                    longCount[0] = selectNum
                                }
                            } else if (bean.type != 2 || selectNum >= longCount[0]) {
                                longCount[0] = selectNum
                            }
                            form.orderNumTextView.text = longCount[0].toString()
                            afterChangeAction()
                        }
                    }
                }
            }
        }
    }
}
