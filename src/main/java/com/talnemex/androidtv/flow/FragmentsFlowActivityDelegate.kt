/*
 * Drives one fragment container for an activity from intents. onCreate shows a fragment only while
 * the container is empty, so a fragment restored after recreation is kept. onNewIntent builds a
 * fragment from the intent's action and extras and replaces the shown one. onBackPressed asks the
 * shown fragment first and pops the back stack only if the fragment declines.
 */
package com.talnemex.androidtv.flow

import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentsFlowActivityDelegate(
        private val fragmentManager: FragmentManager,
        @IdRes private val containerId: Int,
        private val createFragment: (action: String) -> Fragment?
) {

    fun onCreate(intent: Intent) {
        if (!hasFragment)
            onNewIntent(intent)
    }

    fun onNewIntent(intent: Intent) {
        val fragment = intent.createFragment()
        // When state is already saved, the intent is dropped, since committing then throws
        // IllegalStateException.
        if (fragment != null && !fragmentManager.isStateSaved) {
            val transaction = fragmentManager
                    .beginTransaction()
                    .replace(containerId, fragment)
            // The first fragment is committed synchronously with no back stack entry, so back can
            // never pop to an empty container.
            if (hasFragment) {
                transaction.addToBackStack(null)
                transaction.commit()
            } else
                transaction.commitNow()
        }
    }

    fun onBackPressed(): Boolean {
        val fragment = currentFragment as? CanHandleBack
        // Returns false only when the fragment declines and nothing is left to pop, leaving back
        // to the activity.
        return fragment?.handleBackPressed() ?: false || fragmentManager.popBackStackImmediate()
    }

    private val hasFragment: Boolean get() = currentFragment != null

    private val currentFragment: Fragment? get() = fragmentManager.findFragmentById(containerId)

    /**
     * A null action becomes an empty string, and missing extras become an empty Bundle, so created
     * fragments always get arguments.
     */
    private fun Intent.createFragment() = createFragment(action ?: "").apply {
        this?.arguments = extras ?: Bundle()
    }
}
