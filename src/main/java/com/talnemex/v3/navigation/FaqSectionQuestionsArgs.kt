/*
 * Puts the platform and section strings into a Bundle under the "platform" and "section" keys.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class FaqSectionQuestionsArgs(
    private val platform: String,
    private val section: String
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("platform", platform)
        bundle.putString("section", section)
    }
}
