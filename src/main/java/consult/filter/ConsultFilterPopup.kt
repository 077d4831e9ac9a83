/*
 * Shows a drop-down list of filter options under an anchor view and reports the tapped key back to
 * a ConsultantTopFilterView. initView must run first: it stores the activity, anchor, parent and
 * width, and builds the lateinit popup that showTopDialog then fills. The selected key lives in
 * lastSelectValue across shows until clearSelectValue resets it. clearViewAndActivity drops the
 * activity and anchor, so initView is needed again before the next show.
 */
package consult.filter

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.zendemex.base.view.CustomPopWindow
import com.norvino.sopan.R
import com.norvino.sopan.bean.FilterKeyTextItemBean
import com.norvino.sopan.ui.home.consultation.widget.ConsultantTopFilterView
import com.norvino.sopan.widget.PsycRecItemView

class ConsultFilterPopup {

    private var activity: Activity? = null
    private var line: View? = null
    private var parentView: ConsultantTopFilterView? = null
    private var screenWidth = 0
    private lateinit var popWindow: CustomPopWindow
    /**
     * Key of the checked row; a row is marked checked when its key equals this string.
     */
    private var lastSelectValue = "default"

    fun getSelectValue() = lastSelectValue

    fun clearViewAndActivity() {
        activity = null
        line = null
    }

    fun clearSelectValue() {
        lastSelectValue = "default"
    }

    fun initView(
        mActivity: Activity,
        line: View,
        parent: ConsultantTopFilterView,
        width: Int,
        defaultSelect: String
    ) {
        this.activity = mActivity
        this.line = line
        this.parentView = parent
        this.lastSelectValue = defaultSelect
        this.screenWidth = width
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_psyc_recommend)
            .create()
    }

    fun showTopDialog(data: List<FilterKeyTextItemBean>) {
        val mContainer = popWindow.contentView.findViewById<LinearLayout>(com.zendemex.base.R.id.ll_container)
        val lp = mContainer.layoutParams
        if (lp == null) {
            // -2 is WRAP_CONTENT, so the height follows the rows while the width is forced to the
            // stored screen width.
            mContainer.layoutParams = LinearLayout.LayoutParams(screenWidth, -2)
        } else {
            lp.width = screenWidth
            mContainer.layoutParams = lp
        }
        popWindow.contentView.findViewById<View>(R.id.view_clk).setOnClickListener { popWindow.dismiss() }

        // Rows are rebuilt on every show, so clearing first keeps rows from earlier shows from
        // piling up.
        mContainer.removeAllViews()
        for (item in data) {
            mContainer.addView(
                PsycRecItemView(activity!!)
                    .setText(item.text)
                    .setChecked(lastSelectValue == item.key)
                    .setOnClick {
                        parentView?.apply {
                            if (lastSelectValue != item.key) {
                                // only a real key replaces the current selection
                                if (!item.key.isNullOrEmpty() && "null" != item.key) {
                                    lastSelectValue = item.key.toString()
                                }
                                // Example: with selection "default", tapping key "price" sets the
                                // selection to "price" and passes true; tapping "price" again
                                // takes the else branch and passes false.
                                setRecFilter(true, lastSelectValue, item.text)
                            } else {
                                setRecFilter(false, lastSelectValue, item.text)
                            }
                        }
                        popWindow.dismiss()
                    }
            )
        }
        popWindow.showAsDropDown(line, 0, 0)
    }
}
