/*
 * Hosts a navigation graph in the R.id.fragment2 container and decides what the back key does from
 * the destination currently shown. On the top-level AddExpertiseAreasFragment, back falls through
 * to the default handling. On any other destination, it first calls setChildSelectData on an
 * AddExpertiseAreasChildFragment and then pops through the navigation controller.
 */
package com.zendemex.ws.ui.applyconsult

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.common.Logger
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity

class AddExpertiseAreasActivity : IActivity() {


    companion object {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AddExpertiseAreasActivity::class.java))
        }

    }

    private fun navigateUpFromFragment(
        fragment: Fragment?,

        ) {
        // Other destinations, and a null fragment, skip this step and only navigate up.
        if (fragment is AddExpertiseAreasChildFragment) {

            // Called before navigating up, while the child fragment is still the current
            // destination.
            fragment.setChildSelectData()
        }
        onSupportNavigateUp()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()

    }
    override fun onBackPressed() {
        // This resolves to null if the host or its primary navigation fragment is missing, and
        // that case still takes the navigate-up branch.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment2)?.childFragmentManager?.primaryNavigationFragment
        Logger.e("somao--","fragment  $fragment" )

        if (fragment is AddExpertiseAreasFragment) {
            super.onBackPressed()
        } else {
            navigateUpFromFragment(fragment)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val controller = Navigation.findNavController(this, R.id.fragment2);
        return controller.navigateUp()
    }

    override fun onRequestData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_add_expertise_areas
    }

    override fun initView() {
    }

}
