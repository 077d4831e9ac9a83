/*
 * Holds the filter key names as compile-time string constants, each equal to its own name.
 */
package consultation.timefilter.constant

object FilterKeys {
    const val discount = "discount"
    const val appointmentToday = "appointmentToday"
    const val undeterminedTime = "undeterminedTime"
    const val newCustomer = "newCustomer"
    const val multiplePurchases = "multiplePurchases"
    const val serviceType = "serviceType"
    const val applyAll = "applyAll"
}
