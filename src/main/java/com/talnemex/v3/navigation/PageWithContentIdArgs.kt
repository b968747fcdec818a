/*
 * Puts the content id under "id" and the without_task_stack flag into the Bundle, both exactly as
 * given.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class PageWithContentIdArgs(
    private val id: String,
    private val withoutTaskStack: Boolean
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("id", id)
        bundle.putBoolean("without_task_stack", withoutTaskStack)
    }
}
