package app.consult.order.form

import android.view.View

/**
 * A click that got past ClickProxy's repeat filter.
 */
abstract class ClickLogic : View.OnClickListener {

    abstract fun passedClick(view: View)

    override fun onClick(v: View) {
        passedClick(v)
    }
}
