/*
 * Hosts a flow of fragments in one container. It hands intents, back presses and fragment creation
 * to a delegate, and finishes the activity when the flow closes.
 */
package com.talnemex.androidtv.core

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

import com.talnemex.androidtv.R
import com.talnemex.androidtv.flow.FlowHost
import com.talnemex.androidtv.flow.FragmentsFlowActivityDelegate

abstract class FragmentsFlowActivity : AndroidTvActivity(), FlowHost {
    private val flowDelegate by lazy { FragmentsFlowActivityDelegate(supportFragmentManager, R.id.container, ::createFragment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragments_flow)
        intent?.let {
            flowDelegate.onCreate(it)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { flowDelegate.onNewIntent(it) }
    }

    override fun onBackPressed() {
        // The delegate returns true when it handled back itself. Otherwise the default back
        // handling runs.
        if (!flowDelegate.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun closeFlow() {
        finishAfterTransition()
    }

    /**
     * The delegate calls this to build the fragment for a page. Both the page and the result may
     * be null.
     */
    protected abstract fun createFragment(page: String?): Fragment?
}
