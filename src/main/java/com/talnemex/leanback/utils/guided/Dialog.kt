/*
 * Holds a dialog's optional title, message and positive and negative button texts.
 */
package com.talnemex.leanback.utils.guided

class Dialog(
        val title: String? = null,
        val message: String? = null,
        val positiveText: String? = null,
        val negativeText: String? = null
)
