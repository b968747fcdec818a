/*
 * Exposes a FragmentActivity as the view-model context and relays onResume and onPause to each
 * registered LifecycleDependent in registration order.
 */
package com.talnemex.viewmodel

import androidx.fragment.app.FragmentActivity

class MvpViewModelContextWrapper(private val activity: FragmentActivity) : ViewModelContextDeprecated {
    override fun getActivity() = activity
    private val lifecycleDependent = ArrayList<ContextDependentViewModel.LifecycleDependent>()
    override fun getViewContext() = activity

    override fun registerDependency(callback: Any?) {
        // Other callback types are silently ignored, and an object registered twice is notified
        // twice.
        if (callback is ContextDependentViewModel.LifecycleDependent) {
            lifecycleDependent.add(callback)
        }
    }

    fun onResume() {
        lifecycleDependent.forEach { it.onResume() }
    }

    fun onPause() {
        lifecycleDependent.forEach { it.onPause() }
    }

}
