package com.zendemex.health.health_ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterItem
import app.adapter.ItemAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.health_ui.R
import com.zendemex.health.health_ui.widget.StateLayout
import java.lang.reflect.ParameterizedType

/**
 * A pull-to-refresh list page fed by a view model. When its view is made: initData, then
 * createSelfViewModel (by default the VM of the class argument, scoped to this fragment),
 * createView, initViewModelAction, and a first refresh, which by default is loadData. Paging
 * keeps the next cursor (null on the first page) and whether there is more.
 */
abstract class HealthRefreshFragment<VM : ViewModel> : Fragment() {

    private var viewModel: VM? = null
    private var useSelfViewModel = false
    private var cursor: Int? = null
    private var hasMore = false
    private var refreshLayout: SmartRefreshLayout? = null
    private var stateLayout: StateLayout? = null
    private var headerLayout: FrameLayout? = null
    private var loadingView: AutoClearAnimationFrameLayout? = null

    var recyclerView: RecyclerView? = null
    var containerLayout: FrameLayout? = null

    /** The rows of the list, as the page hands them to adapter. */
    val dataList = ArrayList<AdapterItem<*, out RecyclerView.ViewHolder>>()
    val adapter = ItemAdapter()

    /** The course the list belongs to, when the page is opened for one. */
    var courseId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_health_refresh, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        containerLayout = view.findViewById(R.id.fl_container)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        stateLayout = view.findViewById(R.id.state_layout)
        headerLayout = view.findViewById(R.id.header_layout)
        loadingView = view.findViewById(R.id.loading_view)
        initData()
        createSelfViewModel()
        createView(view)
        initViewModelAction()
        refresh()
    }

    open fun initData() {}

    @Suppress("UNCHECKED_CAST")
    open fun createSelfViewModel() {
        var type: Class<*>? = javaClass
        while (type != null) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType && generic.rawType == HealthRefreshFragment::class.java) {
                val vmClass = generic.actualTypeArguments[0]
                if (vmClass is Class<*>) {
                    setViewModel(ViewModelProvider(this).get(vmClass as Class<VM>))
                }
                return
            }
            type = type.superclass
        }
    }

    open fun createView(v: View) {}

    open fun initViewModelAction() {}

    open fun refresh() {
        loadData()
    }

    open fun loadData() {}

    fun getViewModel(): VM = viewModel!!

    fun setViewModel(viewModel: VM) {
        this.viewModel = viewModel
    }

    fun setUseSelfViewModel(useSelfViewModel: Boolean) {
        this.useSelfViewModel = useSelfViewModel
    }

    fun getRefreshLayout(): SmartRefreshLayout? = refreshLayout

    fun getStateLayout(): StateLayout? = stateLayout

    /** Views the page puts above its list. */
    fun getHeaderLayout(): FrameLayout? = headerLayout

    fun getLoadingView(): AutoClearAnimationFrameLayout? = loadingView

    fun getCursor(): Int? = cursor

    fun setCursor(cursor: Int?) {
        this.cursor = cursor
    }

    fun hasMore(): Boolean = hasMore

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }
}
