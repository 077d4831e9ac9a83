/*
 * A centered dialog as wide as the screen that shows a remote image in a SimpleDraweeView together
 * with a close button. onCreate inflates the layout, binds both views and starts loading imageUrl.
 * setClickImageListener must be called after onCreate: it makes a tap on the image run the
 * caller's block and then close the dialog, but only when scheme is non-empty. It also wires the
 * close button.
 */
package app.consult.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.zendemex.base.BaseDialog

class HomeAdvDialog(mContext: Context, val imageUrl: String, val scheme: String) :
    BaseDialog(mContext, R.style.BaseDialog) {

    private lateinit var mCancelView: AppCompatImageView
    private lateinit var mContentImageView: SimpleDraweeView

    /**
     * The close button is wired only here, so without this call neither the image nor the close
     * button responds.
     */
    fun setClickImageListener(block: () -> Unit) {
        mContentImageView.setOnClickListener {
            // With an empty scheme the tap is ignored and the dialog stays open.
            if (scheme.isNullOrEmpty()) {
                return@setOnClickListener
            }
            block.invoke()
            dismiss()
        }
        mCancelView.setOnClickListener { dismiss() }
    }

    override fun initView() {
        window?.let {
            val layoutParams = it.attributes.apply {
                y = dpToPx(mContext, 0f)
                width = getScreenWidth(mContext)
            }
            it.setGravity(Gravity.CENTER)
            it.attributes = layoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_adv)
        mCancelView = findViewById<AppCompatImageView>(R.id.iv_cancel)
        mContentImageView = findViewById<SimpleDraweeView>(R.id.iv_image)
        mContentImageView.setImageURI(imageUrl)

    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onClick(p0: View?) {

    }

}
