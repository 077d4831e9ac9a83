package com.norvino.sopan.ui.home.consultation.mine

import android.os.Bundle
import com.norvino.sopan.base.HealthCardFragment

/**
 * One tab of my consultations: the order cards of its scheme's container.
 */
class MyConsultListFragment : HealthCardFragment() {

    companion object {
        fun newInstance(path: String, scheme: String): MyConsultListFragment {
            val fragment = MyConsultListFragment()
            fragment.arguments = Bundle().apply {
                putString(keyPath, path)
                putString(originUrlKey, scheme)
            }
            return fragment
        }
    }
}
