package app.consult.order.form

import com.norvino.sopan.bean.ServiceItemBean

/**
 * Hands the service type picked by its shown name (names[i] belongs to items[i]) to block as
 * name, price and type code.
 */
class ConsultTypeSelectAction(
    val form: ConsultOrderForm,
    val names: List<String>,
    private val items: List<ServiceItemBean>,
    private val block: (name: String?, price: Double?, type: String?) -> Unit,
) : (String) -> Unit {
    override fun invoke(name: String) {
        val item = items.getOrNull(names.indexOf(name)) ?: return
        block(name, item.price, item.type)
    }
}
