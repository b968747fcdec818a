/*
 * Carries the optional title, description, breadcrumb and icon passed to
 * GuidedScreen.updateGuidance.
 */
package com.talnemex.leanback.utils.guided

import android.graphics.drawable.Drawable

class Guidance(
        val title: String? = null,
        val description: CharSequence? = null,
        val breadcrumb: String? = null,
        val icon: Drawable? = null
)
