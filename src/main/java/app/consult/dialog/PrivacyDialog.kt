/*
 * Shows a centered privacy notice dialog with register, privacy, cancel and agree views whose
 * click handlers the caller supplies. onCreate inflates the layout and binds the four views. The
 * add methods therefore work only after the dialog has been created, since the lateinit fields
 * throw before then. Each add method returns the dialog so calls can be chained.
 */
package app.consult.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.norvino.sopan.R
import com.zendemex.base.BaseDialog

class PrivacyDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private lateinit var mAgreeView: AppCompatTextView
    private lateinit var mCancelView: AppCompatTextView
    private lateinit var mPrivacyView: AppCompatTextView
    private lateinit var mRegisterView: AppCompatTextView

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {

    }

    /**
     * Replaces any earlier listener on the register view, and the dialog stays open after the
     * block runs.
     */
    fun addRegisterAction(block: () -> Unit): PrivacyDialog {
        mRegisterView.setOnClickListener {
            block.invoke()
        }
        return this
    }

    fun addPrivacyAction(block: () -> Unit): PrivacyDialog {
        mPrivacyView.setOnClickListener {
            block.invoke()
        }
        return this
    }


    /**
     * The block is optional: the dialog dismisses after running it, or at once when none is given.
     */
    fun addCancelAction(block: (() -> Unit)? = null): PrivacyDialog {
        mCancelView.setOnClickListener {
            block?.invoke()
            this.dismiss()
        }
        return this
    }

    /**
     * The caller's block runs before dismiss, so it executes while the dialog is still showing.
     */
    fun addAgreeAction(block: () -> Unit): PrivacyDialog {
        mAgreeView.setOnClickListener {
            block.invoke()
            this.dismiss()
        }
        return this
    }

    override fun initData() {
        // Attributes are edited and then written back through the window, so the new vertical
        // offset and width, both taken from base helpers using dialogWidth, take effect.
        val attrs = window?.attributes
        attrs?.apply {
            y = calculateOffsetY(dialogWidth, 0f)
            width = calculateWidth(dialogWidth)
        }
        window?.setGravity(Gravity.CENTER)
        window?.attributes = attrs
    }

    /**
     * The view lookups must follow setContentView, because the notice layout has to be in place
     * for findViewById to find them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_private_notice)
        mRegisterView = findViewById(R.id.tv_register)
        mPrivacyView = findViewById(R.id.tv_privacy)
        mCancelView = findViewById(R.id.tv_cancel)
        mAgreeView = findViewById(R.id.tv_sure)
    }
}
