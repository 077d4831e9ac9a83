package com.norvino.sopan.ui.more

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.ui.home.consultation.ConsultationChatTalkFragment
import com.norvino.sopan.ui.home.news.UniversitySortFragment
import com.norvino.sopan.ui.home.psychological.PsychologicalTestHomeFragment
import com.zendemex.health.ui.circle.CircleFragment

/**
 * A screen holding one of the tab pages on its own, chosen by the "key" extra: news categories,
 * tests, consultation, listening or circles. A key with no page closes the screen.
 */
class CommonFragmentActivity : IActivity() {

    override fun initLayout(): Int = R.layout.activity_common_fragment

    override fun initView() {
        val fragment: Fragment? = when (intent.getStringExtra(KEY)) {
            "informlist" -> UniversitySortFragment()
            "psychologicalfg" -> PsychologicalTestHomeFragment.newInstance()
            "consultfg" -> ConsultationChatTalkFragment.newInstance(0)
            "listenerfg" -> ConsultationChatTalkFragment.newInstance(1)
            "circlefg" -> CircleFragment()
            else -> null
        }
        if (fragment == null) {
            finish()
            return
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commitNow()
    }

    override fun onRequestData() {
    }

    companion object {
        private const val KEY = "key"

        @JvmStatic
        fun start(context: Context, key: String) {
            context.startActivity(Intent(context, CommonFragmentActivity::class.java).putExtra(KEY, key))
        }
    }
}
