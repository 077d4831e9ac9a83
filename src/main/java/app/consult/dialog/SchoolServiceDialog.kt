/*
 * Shows a list of service rights in a dialog pinned to the bottom of the screen. onCreate inflates
 * the layout and sizes the window, then binds a SchoolHomeServiceAdapter to the recycler and hands
 * it the list given to the constructor.
 */
package app.consult.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.sopan.R
import com.norvino.sopan.adapter.SchoolHomeServiceAdapter
import com.norvino.sopan.bean.ServiceRightsBean

/**
 * Every service an album includes, each with what it gives, in a sheet at the bottom.
 */
class SchoolServiceDialog(context: Context, private val serviceList: List<ServiceRightsBean>?) :
    AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_school_service)
        // Bottom gravity with match-parent width and wrap-content height makes the dialog sit as a
        // full-width sheet along the screen's bottom edge.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val adapter = SchoolHomeServiceAdapter(context, 1)
        findViewById<RecyclerView>(R.id.recycler_service)?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The list goes to the adapter only after the recycler holds the adapter; a null
        // serviceList is passed on as it is.
        adapter.setData(true, serviceList)
        // The ?. calls skip a view the layout lacks instead of throwing.
        findViewById<android.view.View>(R.id.tv_service_close)?.setOnClickListener { dismiss() }
    }
}
