package com.talnemex.v3.view

import androidx.fragment.app.FragmentActivity

/**
 * What a bindable view may reach of its host: the activity, or null once it is gone.
 */
interface ViewContext {
    val activity: FragmentActivity?
}
